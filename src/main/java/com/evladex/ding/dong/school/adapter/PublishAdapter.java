package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.classgroup.Topic;

import java.util.List;

/**
 * 我的发布：标题、时间和评论数
 */
public class PublishAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Topic> list;

	public PublishAdapter(Context context) {
		inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_publish, null);
		}
		Topic topic = list.get(position);
		((TextView) convertView.findViewById(R.id.titleTv)).setText(topic.getTitle());
		((TextView) convertView.findViewById(R.id.timeTv)).setText(topic.getAddtime() + "  评论(" + topic.getReplies() + ")");
		return convertView;
	}
}
