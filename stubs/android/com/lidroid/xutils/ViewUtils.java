// Stand-in for xUtils' ViewUtils (not served by any registry): fills @ViewInject fields and binds @OnClick / @OnCompoundButtonCheckedChange methods by reflection; a view missing from the layout is skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Injects the handler's fields and methods (its own class and app superclasses) from the views under root. */
	public static void inject(final Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			// Fields marked @ResInject, which the library fills with resources, are left alone
			// here.
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View view = root.findViewById(inject.value());
				if (view != null && field.getType().isInstance(view)) {
					try {
						field.setAccessible(true);
						field.set(handler, view);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			// Of the library's event annotations, only @OnClick and @OnCompoundButtonCheckedChange
			// are bound here. Others, such as @OnItemClick or @OnLongClick, have no effect in this
			// stub.
			for (final Method method : c.getDeclaredMethods()) {
				method.setAccessible(true);
				OnClick click = method.getAnnotation(OnClick.class);
				if (click != null) {
					for (int id : click.value()) {
						View view = root.findViewById(id);
						if (view != null)
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									invoke(method, handler, v);
								}
							});
					}
				}
				OnCompoundButtonCheckedChange checked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
				if (checked != null) {
					for (int id : checked.value()) {
						View view = root.findViewById(id);
						if (view instanceof CompoundButton)
							((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton b, boolean isChecked) {
									invoke(method, handler, b, isChecked);
								}
							});
					}
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}

	private static void invoke(Method method, Object handler, Object... args) {
		try {
			if (method.getParameterTypes().length == 0)
				method.invoke(handler);
			else
				method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
