// Stand-in for xUtils' @OnCompoundButtonCheckedChange (not served by any registry): marks a method (CompoundButton, boolean) that ViewUtils sets as the checked-change handler of these view ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCompoundButtonCheckedChange {
	int[] value();
}
