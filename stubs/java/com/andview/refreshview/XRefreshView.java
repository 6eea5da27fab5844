package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Small working replacement of the XRefreshView library (not served on Maven Central): a vertical
 * LinearLayout that wraps one content view. Pulling the content down past a threshold (while it is
 * at its top) calls onRefresh and shows a spinner until stopRefresh; pulling it up past the
 * threshold (at its bottom, when pull-load is enabled) calls onLoadMore(false).
 */
public class XRefreshView extends LinearLayout {
	public interface XRefreshViewListener {
		void onRefresh();

		void onLoadMore(boolean isSilence);

		void onRelease(float direction);

		void onHeaderMove(double headerMovePercent, int offsetY);
	}

	private final ProgressBar header;
	private final int threshold;
	private final int touchSlop;
	private XRefreshViewListener listener;
	private boolean pullLoadEnable;
	private boolean autoRefresh;
	private boolean autoLoadMore;
	private boolean refreshing;
	private float downY;

	public XRefreshView(Context c, AttributeSet a) {
		super(c, a);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();
		header = new ProgressBar(c);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, threshold / 2));
		setGravity(android.view.Gravity.CENTER_HORIZONTAL);
	}

	public void setPullLoadEnable(boolean b) {
		pullLoadEnable = b;
	}

	public void setAutoRefresh(boolean b) {
		autoRefresh = b;
	}

	public void setAutoLoadMore(boolean b) {
		autoLoadMore = b;
	}

	public void setXRefreshViewListener(XRefreshViewListener l) {
		listener = l;
	}

	/** Shows the spinner and calls onRefresh once the view is attached (listener set by then). */
	public void startRefresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		header.setVisibility(VISIBLE);
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRefresh();
				}
			}
		});
	}

	/** Ends the refreshing state; callable from any thread (the spinner is hidden on the UI thread). */
	public void stopRefresh() {
		refreshing = false;
		post(new Runnable() {
			@Override
			public void run() {
				header.setVisibility(GONE);
			}
		});
	}

	private View content() {
		return getChildAt(getChildCount() - 1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getRawY();
				return false;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getRawY() - downY;
				if (dy > touchSlop) {
					return !refreshing && !content().canScrollVertically(-1);
				}
				return dy < -touchSlop && pullLoadEnable && !content().canScrollVertically(1);
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getRawY() - downY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				return true;
			case MotionEvent.ACTION_MOVE:
				content().setTranslationY(dy / 2);
				if (dy > 0 && listener != null) {
					listener.onHeaderMove(Math.min(1.0, dy / threshold), (int) dy);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				content().setTranslationY(0);
				if (listener != null) {
					listener.onRelease(dy);
				}
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					if (dy > threshold && !refreshing) {
						startRefresh();
					} else if (dy < -threshold && pullLoadEnable && listener != null) {
						listener.onLoadMore(false);
					}
				}
				return true;
			default:
				return true;
		}
	}
}
