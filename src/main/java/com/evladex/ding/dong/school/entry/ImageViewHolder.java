/*
 * Inflates one row layout, tags the row view with its holder, and caches child views by id so that
 * only the first lookup of each id runs findViewById. get makes a new holder when there is no row
 * to reuse and otherwise takes the one tagged on the reused row. The image setters go through the
 * same cache and return the holder for chaining.
 */
package com.evladex.ding.dong.school.entry;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * CommonAdapter的一行：缓存行内的控件
 */
public class ImageViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ImageViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	public static ImageViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A non-null convertView must be a row that this class inflated, because its tag is cast
		// back to a holder; layoutId is then ignored.
		return convertView == null ? new ImageViewHolder(context, parent, layoutId) : (ImageViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public ImageViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	public ImageViewHolder setImageByLocalPath(int viewId, String path) {
		ImageLoader.getInstance().displayImage("file://" + path, (ImageView) getView(viewId));
		return this;
	}
}
