// Stand-in for the support library's Fragment (android.support.v4, not served as a jar): a thin layer over android.app.Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
