/*
 * A Fragment that hosts a ViewPager of the given ImageViews with one dot per item. When cycle is
 * set the caller supplies extra edge pages, and onPageSelected jumps from them to the matching
 * real page. setWheel starts a timer that advances one page every time milliseconds. setData,
 * setIndicatorCenter and dismissIndicator use views made in onCreateView, so they must come after
 * it.
 */
package com.evladex.ding.dong.school.view.pageview;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evladex.ding.dong.school.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播（放在布局里的Fragment）。循环时views首尾各多一张（最后一张、…、第一张），
 * 翻到多出的那张时跳到对应的真实页；轮播时每time毫秒翻一页；下方圆点指示当前页。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private boolean cycle;
	private boolean wheel;
	private int time = 5000;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// The check runs when the runnable fires, so views must be set by then or the chain
			// stops until setWheel(true) is called again. In cycle mode the advance onto the
			// trailing extra page triggers a jump back to page 1.
			if (wheel && views.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
				handler.postDelayed(this, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager, null);
		viewPager = (ViewPager) view.findViewById(R.id.cycleViewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cycleIndicator);
		viewPager.setOnPageChangeListener(this);
		return view;
	}

	public boolean isCycle() {
		return cycle;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, final ImageCycleViewListener listener) {
		this.views = views;
		this.infos = list;
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In cycle mode views are offset by one against infos. With 3 infos and 5
					// views: view 0 gives (0 + 2) % 3 = 2, view 1 gives 0, and view 4 gives 6 % 3
					// = 0. The position passed on is the view index.
					listener.onImageClick(infos.get(cycle ? (position + infos.size() - 1) % infos.size() : position), position, v);
				}
			});
		}
		indicatorLayout.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			View dot = new View(getActivity());
			// Each dot is 16 × 16 px with 6 px margins.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
			lp.setMargins(6, 6, 6, 6);
			indicatorLayout.addView(dot, lp);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return CycleViewPager.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = CycleViewPager.this.views.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// In cycle mode the pager opens on view 1, the first real page.
		viewPager.setCurrentItem(cycle && views.size() > 1 ? 1 : 0);
		// Called directly so the dots show the starting page even if setCurrentItem did not report
		// it.
		onPageSelected(viewPager.getCurrentItem());
	}

	public void setWheel(boolean wheel) {
		this.wheel = wheel;
		handler.removeCallbacks(next);
		if (wheel) {
			// A new time only applies from the next post.
			handler.postDelayed(next, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setIndicatorCenter() {
		indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void dismissIndicator() {
		indicatorLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPageSelected(int position) {
		int last = views.size() - 1;
		if (cycle && last > 1 && (position == 0 || position == last)) {
			// Example with 3 infos, where last is 4: view 0 jumps to 3 and view 4 jumps to 1. The
			// jump selects a page again, and that call colors the dots.
			viewPager.setCurrentItem(position == 0 ? last - 1 : 1, false);
			return;
		}
		// Dots are indexed by real page, so view 1 lights dot 0.
		int current = cycle && last > 1 ? position - 1 : position;
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			indicatorLayout.getChildAt(i).setBackgroundColor(i == current ? Color.parseColor("#00A6F0") : Color.LTGRAY);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(next);
	}
}
