/*
 * Adapter for class-circle posts. Each row shows the title, the author with the post time, the
 * body and the reply count, plus a horizontal strip of fixed-size thumbnails loaded from the
 * post's attachment URLs.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.classgroup.Topic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 班级圈帖子：标题、发帖人和时间、内容、图片、评论数
 */
public class ClassGroupAdapter extends BaseAdapter {
	private Context context;
	private List<Topic> list;

	public ClassGroupAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<Topic> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated every time and convertView is ignored, so thumbnails added below
		// never pile up on a recycled row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_topic, null);
		Topic topic = list.get(position);
		((TextView) view.findViewById(R.id.titleTv)).setText(topic.getTitle());
		((TextView) view.findViewById(R.id.nameTv)).setText(topic.getNickname() + "  " + topic.getAddtime());
		((TextView) view.findViewById(R.id.contentTv)).setText(topic.getContent());
		((TextView) view.findViewById(R.id.countTv)).setText("评论(" + topic.getReplies() + ")");
		LinearLayout photos = (LinearLayout) view.findViewById(R.id.imageLayout);
		// 64 dp converted to pixels; for example, density 2.0 gives 128 px square thumbnails.
		int size = (int) (64 * context.getResources().getDisplayMetrics().density);
		// The null check sits in the loop condition, so a post without attachments adds no images.
		for (int i = 0; topic.getAttachs() != null && i < topic.getAttachs().size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setPadding(2, 2, 2, 2);
			photos.addView(iv, new LinearLayout.LayoutParams(size, size));
			// Each image is loaded after its view is added to the strip.
			ImageLoader.getInstance().displayImage(topic.getAttachs().get(i), iv, App.getImageLoadOptions());
		}
		return view;
	}
}
