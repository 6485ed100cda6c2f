package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.evladex.ding.dong.school.R;

/**
 * 选择对话框中的文字列表
 */
public class StringSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;

	public StringSelectAdapter(Context context, List<String> list) {
		inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_role, null);
		}
		((TextView) convertView.findViewById(R.id.nameTv)).setText(list.get(position));
		return convertView;
	}
}
