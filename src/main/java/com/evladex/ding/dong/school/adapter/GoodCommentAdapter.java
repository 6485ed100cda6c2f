package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.interest.GoodComment;

import java.util.List;

/**
 * 商品评价：评价人、星级、时间、内容
 */
public class GoodCommentAdapter extends BaseAdapter {
	private List<GoodComment> list;
	private LayoutInflater inflater;

	public GoodCommentAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<GoodComment> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.item_good_comment, null);
		GoodComment comment = list.get(position);
		((TextView) convertView.findViewById(R.id.nameTv)).setText(comment.getSname());
		((TextView) convertView.findViewById(R.id.scoreTv)).setText("★★★★★".substring(0, Math.min(5, Integer.parseInt(comment.getScore()))));
		((TextView) convertView.findViewById(R.id.timeTv)).setText(comment.getDate());
		((TextView) convertView.findViewById(R.id.contentTv)).setText(comment.getContent());
		return convertView;
	}
}
