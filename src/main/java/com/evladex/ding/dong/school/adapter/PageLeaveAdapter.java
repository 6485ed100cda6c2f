package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Leave;

import java.util.List;

/**
 * 请假条列表：标题、请假人、日期
 */
public class PageLeaveAdapter extends BaseAdapter {
	private List<Leave> list;
	private LayoutInflater inflater;

	public PageLeaveAdapter(Context context, List<Leave> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public List<Leave> getList() {
		return list;
	}

	public void setList(List<Leave> list) {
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
		Leave leave = list.get(position);
		((TextView) convertView.findViewById(R.id.textView1)).setText(leave.getTitle());
		((TextView) convertView.findViewById(R.id.textView2)).setText(leave.getFrom());
		((TextView) convertView.findViewById(R.id.textView3)).setText(leave.getDate());
		return convertView;
	}
}
