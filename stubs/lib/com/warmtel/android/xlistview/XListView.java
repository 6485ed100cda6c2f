package com.warmtel.android.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the XListView library (no jar is served): a ListView with a refresh header (row 0) and a
 * load-more footer. Pulling down at the top refreshes; pulling up at the end, or a tap on the footer, loads more.
 * The header has no height at rest: it follows a pull at the top and shows while refreshing.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL = 80;
	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean pullLoad;
	private boolean refreshing;
	private float downY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setText("下拉刷新");
		header.setPadding(0, 10, 0, 10);
		header.setGravity(Gravity.CENTER_VERTICAL);
		setHeaderHeight(0);
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setText("查看更多");
		footer.setPadding(0, 20, 0, 20);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !pullLoad) {
			addFooterView(footer, null, false);
		} else if (!enable && pullLoad) {
			removeFooterView(footer);
		}
		pullLoad = enable;
	}

	public void setRefreshTime(String time) {
		header.setText("下拉刷新  最近更新:" + time);
	}

	public void stopRefresh() {
		header.setText(header.getText().toString().replace("正在刷新", "下拉刷新"));
		refreshing = false;
		setHeaderHeight(0);
	}

	/** Shows that many pixels of the header; with none it is gone. */
	private void setHeaderHeight(int height) {
		header.setHeight(height);
		header.setVisibility(height > 0 ? VISIBLE : GONE);
	}

	/** The first row shows from the top; the header, with no height at rest, may be left out of the rows laid out. */
	private boolean atTop() {
		return getFirstVisiblePosition() == 0 || getFirstVisiblePosition() == 1 && getChildAt(0).getTop() >= 0;
	}

	public void stopLoadMore() {
		footer.setText("查看更多");
	}

	private void loadMore() {
		if (listener != null && pullLoad) {
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && atTop()) {
			setHeaderHeight((int) Math.max(0, ev.getY() - downY));
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			if (dy > PULL && atTop() && listener != null) {
				header.setText(header.getText().toString().replace("下拉刷新", "正在刷新"));
				refreshing = true;
				setHeaderHeight(PULL);
				listener.onRefresh();
			} else if (dy < -PULL && getLastVisiblePosition() >= getCount() - 1) {
				loadMore();
			}
		}
		if (!refreshing && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			setHeaderHeight(0);
		}
		return super.onTouchEvent(ev);
	}
}
