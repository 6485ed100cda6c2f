package com.evladex.ding.dong.school.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.schoolcard.CardOrder;

import java.util.List;

/**
 * 校园卡订单列表：订单号、开卡/补卡、孩子、收货地址、日期、状态
 */
public class SchoolCardOrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CardOrder> list;

	public SchoolCardOrderAdapter(Activity activity) {
		inflater = LayoutInflater.from(activity);
	}

	public void setList(List<CardOrder> list) {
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
		View v = inflater.inflate(R.layout.item_schoolcard_order, null);
		CardOrder order = list.get(position);
		((TextView) v.findViewById(R.id.orderTv)).setText("订单号:" + order.getOrderid() + "  " + order.getType());
		((TextView) v.findViewById(R.id.nameTv)).setText(order.getSname() + "  " + order.getStatedesp());
		((TextView) v.findViewById(R.id.addressTv)).setText(order.getAddress());
		((TextView) v.findViewById(R.id.dateTv)).setText(order.getDate());
		return v;
	}
}
