/*
 * An XListView whose adapter is wrapped so that each row can carry a hidden menu from
 * ZSwipeMenuCreator. onTouchEvent compares each up with the preceding down. A mainly horizontal
 * move of more than 80 px over a row shows that row's menu on a left swipe and hides it on a right
 * swipe. Tapping a menu item hides the menu and reports the row position and item index.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.evladex.ding.dong.school.view.swipe.ZSwipeMenu;
import com.evladex.ding.dong.school.view.swipe.ZSwipeMenuCreator;
import com.warmtel.android.xlistview.XListView;

/**
 * 下拉刷新、上拉加载更多的列表；设置了菜单时，向左滑动一行显示它的侧滑菜单，向右滑动收起
 */
public class PullToRefreshSwipeMenuListView extends XListView {
	public interface IXListViewListener extends XListView.IXListViewListener {
	}

	public interface OnMenuItemClickListener {
		/** position为数据中的位置(不含表头)，index为菜单项序号 */
		void onMenuItemClick(int position, ZSwipeMenu menu, int index);
	}

	/**
	 * Raw pixels, not dp.
	 */
	private static final int SWIPE = 80;
	private ZSwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuListener;
	private float downX, downY;

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(ZSwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// pointToPosition gives -1 when no item is under the down point, and a negative index
			// makes getChildAt return null, so the swipe is skipped. The row is taken from the
			// down point, not the up point.
			View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			// Example: down at x 300, up at x 180 with a 20 px vertical drift: |dx| = 120 > 80 and
			// 120 > 20, so the menu shows. Rows without a View tag, such as headers, never match.
			if (Math.abs(dx) > SWIPE && Math.abs(dx) > Math.abs(ev.getY() - downY) && row != null
					&& row.getTag() instanceof View) {
				((View) row.getTag()).setVisibility(dx < 0 ? VISIBLE : GONE);
				// 侧滑不是下拉：取消列表的这次触摸，表头随之收起
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// Move events still went to the list, so the copy is sent as a cancel to end the
				// gesture there instead of finishing a pull or a click.
				super.onTouchEvent(cancel);
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** 在每行右侧加上(隐藏的)侧滑菜单 */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter inner;

		MenuAdapter(ListAdapter inner) {
			this.inner = inner;
			// Forwarding the inner adapter's change events makes notifyDataSetChanged on the
			// caller's adapter refresh the list.
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored and a null is passed inward, so every call builds a new row
			// and its menu starts hidden again after any refresh or scroll.
			LinearLayout row = new LinearLayout(getContext());
			row.addView(inner.getView(position, null, row),
					new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (menuCreator == null) {
				return row;
			}
			// A new menu is created for each row, so menuCreator runs once per getView.
			final ZSwipeMenu menu = new ZSwipeMenu();
			menuCreator.create(menu);
			final LinearLayout menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				final int index = i;
				View item = menu.getMenuItems().get(i).createView();
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						menuView.setVisibility(GONE);
						if (menuListener != null) {
							// Positions are the same as in the inner adapter, because the wrapper
							// maps them one to one.
							menuListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(item, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(GONE);
			row.addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			// The tag is how onTouchEvent finds the row's menu view.
			row.setTag(menuView);
			return row;
		}
	}
}
