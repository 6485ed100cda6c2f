/*
 * Generic adapter base: it holds the context, data list and item layout, obtains an
 * ImageViewHolder for each row, and hands it with the item to the subclass's convert().
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evladex.ding.dong.school.entry.ImageViewHolder;

import java.util.List;

/**
 * 列表适配器基类：子类在convert中把一项数据绑到ImageViewHolder
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	public List<T> getList() {
		return mDatas;
	}

	public void setList(List<T> list) {
		this.mDatas = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a subclass may start with null and call setList later.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder supplies the row view, which is returned after convert fills it.
		ImageViewHolder holder = ImageViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ImageViewHolder helper, T item);
}
