/*
 * A ViewPager carousel whose page views come from LoadImageCallBack. A "current/total" label sits
 * at the bottom right. The runnable next reposts itself every 5 seconds and advances one page,
 * wrapping to the first. loadData swaps in a new adapter and restarts the timer.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 轮播：每页的视图由LoadImageCallBack生成，每5秒翻到下一页，最后一页之后回到第一页
 */
public class ImageCycleView extends FrameLayout {
	public static class ImageInfo {
		/**
		 * Only value is kept; callers read it back when building a page view.
		 */
		private Object value;

		/** image (a placeholder) and text are not shown: each page's view comes from LoadImageCallBack */
		public ImageInfo(Object image, String text, Object value) {
			this.value = value;
		}

		public Object getValue() {
			return value;
		}
	}

	public interface LoadImageCallBack {
		View loadAndDisplay(ImageInfo imageInfo);
	}

	private static final long DELAY = 5000;
	private final ViewPager pager;
	private final TextView indication;
	private List<ImageInfo> list;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// With zero or one page nothing moves, but the runnable still reposts. Example with 3
			// pages: from index 2 it goes to (2 + 1) % 3 = 0.
			if (list != null && list.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % list.size());
			}
			postDelayed(this, DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indication = new TextView(context);
		addView(indication, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// list is read here, so pages can only be selected after loadData has stored it.
				indication.setText((position + 1) + "/" + list.size());
			}
		});
	}

	/** 是否显示页码 */
	public void setIndicationShow(boolean show) {
		indication.setVisibility(show ? VISIBLE : GONE);
	}

	public void loadData(final List<ImageInfo> list, final LoadImageCallBack callBack) {
		this.list = list;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page view is built fresh by the callback every time the pager instantiates
				// it.
				View view = callBack.loadAndDisplay(list.get(position));
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		indication.setText("1/" + list.size());
		// Removing any pending run first keeps a single timer chain when loadData is called again.
		removeCallbacks(next);
		postDelayed(next, DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		// This ends the timer chain. Reattaching does not restart it; only loadData does.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
