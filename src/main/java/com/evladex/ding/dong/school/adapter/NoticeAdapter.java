package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Notice;

import java.util.List;

/**
 * 通知列表：标题、发送老师、日期
 */
public class NoticeAdapter extends BaseAdapter {
	private List<Notice> list;
	private LayoutInflater inflater;

	public NoticeAdapter(List<Notice> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public List<Notice> getList() {
		return list;
	}

	public void setList(List<Notice> list) {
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
		Notice notice = list.get(position);
		((TextView) convertView.findViewById(R.id.textView1)).setText(notice.getTitle());
		((TextView) convertView.findViewById(R.id.textView2)).setText(notice.getTname());
		((TextView) convertView.findViewById(R.id.textView3)).setText(notice.getDate());
		return convertView;
	}
}
