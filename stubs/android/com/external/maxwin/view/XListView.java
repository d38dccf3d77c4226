// Stand-in for XListView (com.external.maxwin.view, not served by any registry): a ListView with one header (pull down past
// a threshold and release: onRefresh) and one footer (tap: onLoadMore); list positions count the header.
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private int listenerId;

	private TextView headerText;
	private TextView footerText;
	private int threshold;
	private float lastY = -1;
	private boolean pulling;

	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = true;
	private boolean refreshing;
	private boolean loading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		threshold = (int) (60 * density);

		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("下拉刷新");
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		int padding = (int) (12 * density);
		footerText.setPadding(0, padding, 0, padding);
		// A row is loaded here only by a tap on the footer text; the library's XListView also
		// starts a load when the list is pulled up past its footer at the end.
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable)
			stopRefresh();
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		loading = false;
		footerText.setText("查看更多");
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		this.listener = listener;
		this.listenerId = id;
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/** Ends a load: the footer offers more again. */
	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	private void startLoadMore() {
		if (!pullLoadEnabled || loading)
			return;
		loading = true;
		footerText.setText("正在加载...");
		if (listener != null)
			listener.onLoadMore(listenerId);
	}

	private int headerHeight() {
		return headerText.getLayoutParams().height;
	}

	/**
	 * The header height changes at once in this stub, where the library's XListView animates the
	 * header back to zero or to the refresh height with a Scroller.
	 */
	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		params.height = Math.max(0, height);
		headerText.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1)
				lastY = ev.getRawY();
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
				setHeaderHeight(headerHeight() + (int) (dy / PULL_RATIO));
				headerText.setText(headerHeight() > threshold ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
				pulling = true;
				return true;
			}
			break;
		default:
			lastY = -1;
			if (pulling) {
				pulling = false;
				ev.setAction(MotionEvent.ACTION_CANCEL); // a pull is not a tap on a row
			}
			if (!refreshing && headerHeight() > 0) {
				if (pullRefreshEnabled && headerHeight() > threshold) {
					refreshing = true;
					headerText.setText("正在加载...");
					setHeaderHeight(threshold);
					if (listener != null)
						listener.onRefresh(listenerId);
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
