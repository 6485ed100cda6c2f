/*
 * Displays image URLs as square cells in a HoriGridView, sizing each cell from the grid's
 * getItemSize and loading the image with the universal ImageLoader. A null list at construction
 * becomes an empty one, but setList stores its argument as given. Rows are reused through a
 * ViewHolder in the view tag, and each cell's text view is hidden on every bind. getPhotoPosition
 * returns the list size, the index just past the last image.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.view.HoriGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class M2ShowAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<String> list;
	private HoriGridView hgv;

	public M2ShowAdapter(Context c, List<String> list,HoriGridView hgv) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(mContext);
		this.hgv = hgv;
		// Replacing null with an empty list lets getCount return 0 before any data arrives.
		if (list == null) {
			this.list = new ArrayList<String>();
		} else {
			this.list = list;
		}
	}

	@Override
	public int getCount() {
		XLog.logi("get count " + list.size());
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, not the URL.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setList(List<String> list) {
		this.list = list;
		// setList needs a non-null list because the size is read right away for the log.
		XLog.logi("show list size " + list.size());
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.gridview_item_upload, null);
			// Width and height both come from hgv.getItemSize and are set only when the row is
			// inflated; reused rows keep that size.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(hgv.getItemSize(), hgv.getItemSize());
			contentView.setLayoutParams(params);
			holder.mImg = (ImageView) contentView.findViewById(R.id.mImage);
			holder.tv = (TextView) contentView.findViewById(R.id.textView1);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		Log.i("xin", "getView position " + position);

		XLog.logv("position=" + position);
		String url = list.get(position);
		// 加载网络图片
		ImageLoader loader = ImageLoader.getInstance();
		loader.displayImage(url, holder.mImg, App.getImageLoadOptions());
		holder.tv.setVisibility(View.INVISIBLE);
		return contentView;
	}

	/**
	 * Equal to getCount, so for three URLs it returns 3, one past the last index.
	 */
	public int getPhotoPosition() {
		return list.size();
	}
	
	static class ViewHolder {
		ImageView mImg;
		TextView tv;
	}
}
