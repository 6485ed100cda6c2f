/*
 * A GridView that shows one row of square cells, sized for scrolling inside a
 * HorizontalScrollView. The cell side is 80dp and the gap is 4dp. The column count tracks the
 * adapter count, and scrollToNext and scrollToPre move the parent by one cell.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

/**
 * 横向图片栏：一行正方形格子，放在HorizontalScrollView里左右滚动
 */
public class HoriGridView extends GridView {
	private final int itemSize;
	private final int spacing;

	public HoriGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Example: at density 2 a cell is 160 px and the gap is 8 px.
		itemSize = (int) (80 * density);
		spacing = (int) (4 * density);
		setColumnWidth(itemSize);
		setHorizontalSpacing(spacing);
		setStretchMode(NO_STRETCH);
	}

	/** 每个格子的边长(px) */
	public int getItemSize() {
		return itemSize;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		resize();
	}

	/** HorizontalScrollView量子View时宽度不限(不看布局参数)，所以按格子数排成一行，量出整行的宽度 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At least one column, so an empty or missing adapter never sets zero columns. Example: 5
		// cells at density 2 give an exact width of 5 × 168 = 840 px.
		int count = Math.max(1, getAdapter() == null ? 0 : getAdapter().getCount());
		setNumColumns(count);
		super.onMeasure(MeasureSpec.makeMeasureSpec(count * (itemSize + spacing), MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	/** 数据变化后按格子数重新排成一行 */
	public void notifyDataSetChanged() {
		resize();
		if (getAdapter() instanceof android.widget.BaseAdapter) {
			((android.widget.BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	private void resize() {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		setNumColumns(Math.max(1, count));
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			// Only when layout params already exist is the height forced to one cell.
			lp.height = itemSize;
			setLayoutParams(lp);
		}
	}

	public void scrollToNext() {
		scroll(itemSize + spacing);
	}

	public void scrollToPre() {
		scroll(-(itemSize + spacing));
	}

	private void scroll(int dx) {
		// Scrolling happens only when the direct parent is a HorizontalScrollView; otherwise the
		// call does nothing.
		if (getParent() instanceof HorizontalScrollView) {
			((HorizontalScrollView) getParent()).smoothScrollBy(dx, 0);
		}
	}
}
