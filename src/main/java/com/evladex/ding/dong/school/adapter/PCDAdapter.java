package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.usercenter.PCDProvince;

import java.util.List;

/**
 * 省市区选择框的列表
 */
public class PCDAdapter extends BaseAdapter {
	private Context context;
	private List<PCDProvince> list;

	public PCDAdapter(Context context, List<PCDProvince> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		convertView = LayoutInflater.from(context).inflate(R.layout.item_role, null);
		((TextView) convertView.findViewById(R.id.nameTv)).setText(list.get(position).getPname());
		return convertView;
	}
}
