package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.classgroup.TopicComment;

import java.util.List;

/**
 * 帖子的评论：评论人、时间、内容
 */
public class TopicCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TopicComment> list;

	public TopicCommentAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<TopicComment> list) {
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
			convertView = inflater.inflate(R.layout.item_topic_comment, null);
		}
		TopicComment comment = list.get(position);
		((TextView) convertView.findViewById(R.id.nameTv)).setText(comment.getNickname() + "  " + comment.getAddtime());
		((TextView) convertView.findViewById(R.id.contentTv)).setText(comment.getContent());
		return convertView;
	}
}
