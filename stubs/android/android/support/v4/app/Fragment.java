// Stand-in for the support library's Fragment (android.support.v4, not served as a jar): a thin layer over android.app.Fragment under the short names the code calls.
package android.support.v4.app;

import android.content.res.Resources;

public class Fragment extends android.app.Fragment {

	/** getActivity() */
	public final FragmentActivity q() {
		return (FragmentActivity) getActivity();
	}

	/** getResources() */
	public final Resources r() {
		return getResources();
	}

	/** getString(int) */
	public final String b(int resId) {
		return getString(resId);
	}

	/** onResume(): subclasses override I() and call super.I() */
	public void I() {
		super.onResume();
	}

	@Override
	public void onResume() {
		I();
	}

	/** onPause() */
	public void J() {
		super.onPause();
	}

	@Override
	public void onPause() {
		J();
	}

	/** setUserVisibleHint(boolean) */
	public void h(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		h(isVisibleToUser);
	}
}
