package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Homework;

import java.util.List;

/**
 * 作业列表：标题、布置老师、日期
 */
public class PageHomeworkAdapter extends BaseAdapter {
	private List<Homework> list;
	private LayoutInflater inflater;

	public PageHomeworkAdapter(Context context, List<Homework> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public List<Homework> getList() {
		return list;
	}

	public void setList(List<Homework> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		convertView = inflater.inflate(R.layout.item_page_system_item, null);
		Homework homework = list.get(position);
		((TextView) convertView.findViewById(R.id.textView1)).setText(homework.getTitle());
		((TextView) convertView.findViewById(R.id.textView2)).setText(homework.getTname());
		((TextView) convertView.findViewById(R.id.textView3)).setText(homework.getDate());
		return convertView;
	}
}
