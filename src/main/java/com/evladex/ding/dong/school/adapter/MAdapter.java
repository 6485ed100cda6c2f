/*
 * Grid adapter for images being attached: one cell per local file path plus a trailing "add" cell,
 * all sized by the HoriGridView's item size. The owner adds or removes paths through addData and
 * remove, and uses getPhotoPosition to tell the add cell from a photo.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.view.HoriGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 可编辑的本地图片栏：已选图片加最后一格"添加"
 */
public class MAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> list;
	private HoriGridView hgv;

	public MAdapter(Context c, List<String> list, HoriGridView hgv) {
		this.mInflater = LayoutInflater.from(c);
		this.hgv = hgv;
		// A null list becomes a new empty list; a given list is used directly, so the caller sees
		// added and removed paths.
		this.list = list == null ? new ArrayList<String>() : list;
	}

	@Override
	public int getCount() {
		// One extra cell for "add"; for example, 3 paths give 4 cells, with the add cell at
		// position 3.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** "添加"格的位置 */
	public int getPhotoPosition() {
		return list.size();
	}

	/**
	 * Changes do not notify the grid; callers must call notifyDataSetChanged themselves.
	 */
	public void addData(String path) {
		list.add(path);
	}

	public void addData(ArrayList<String> paths) {
		list.addAll(paths);
	}

	public void remove(int position) {
		list.remove(position);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Inflates anew on each call and ignores the recycled view.
		contentView = mInflater.inflate(R.layout.gridview_item_upload, null);
		contentView.setLayoutParams(new AbsListView.LayoutParams(hgv.getItemSize(), hgv.getItemSize()));
		ImageView img = (ImageView) contentView.findViewById(R.id.mImage);
		TextView tv = (TextView) contentView.findViewById(R.id.textView1);
		if (position == getPhotoPosition()) {
			img.setImageResource(R.drawable.add_photo);
			tv.setText("添加");
		} else {
			ImageLoader.getInstance().displayImage("file://" + list.get(position), img, App.getImageLoadOptions());
			tv.setVisibility(View.INVISIBLE);
		}
		return contentView;
	}
}
