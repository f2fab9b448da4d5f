/*
 * Stand-in for the support library's RecyclerView (android.support.v7.widget.RecyclerView,
 * recyclerview-v7), which is only served as an AAR of the 28.0.0 support stack and clashes with
 * support-v4 r7. The app uses it only as a type: WrapperAdapter names RecyclerView.Adapter.
 */
package android.support.v7.widget;

public class RecyclerView {

	/** The adapter type that WrapperAdapter.getWrappedAdapter returns. */
	public static abstract class Adapter {
	}

}
