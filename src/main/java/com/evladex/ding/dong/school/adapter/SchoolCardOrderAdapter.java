/*
 * Fills item_schoolcard_order rows from CardOrder: the order id and type share one line, the
 * child's name and state another, and the address and date follow. The adapter starts with no
 * list, since null is passed to CommonAdapter.
 */
package com.evladex.ding.dong.school.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;
import com.evladex.ding.dong.school.entry.schoolcard.CardOrder;

/**
 * 校园卡订单列表：订单号、开卡/补卡、孩子、收货地址、日期、状态
 */
public class SchoolCardOrderAdapter extends CommonAdapter<CardOrder> {

	public SchoolCardOrderAdapter(Activity activity) {
		super(activity, null, R.layout.item_schoolcard_order);
	}

	@Override
	public void convert(ImageViewHolder helper, CardOrder item) {
		((TextView) helper.getView(R.id.orderTv)).setText("订单号:" + item.getOrderid() + "  " + item.getType());
		((TextView) helper.getView(R.id.nameTv)).setText(item.getSname() + "  " + item.getStatedesp());
		((TextView) helper.getView(R.id.addressTv)).setText(item.getAddress());
		((TextView) helper.getView(R.id.dateTv)).setText(item.getDate());
	}
}
