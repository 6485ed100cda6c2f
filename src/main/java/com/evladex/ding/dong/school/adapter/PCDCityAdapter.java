/*
 * Lists cities for the province, city and district picker, putting each PCDCity's name into nameTv
 * of item_role; apart from the item type and the name getter it matches PCDAdapter.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;
import com.evladex.ding.dong.school.entry.usercenter.PCDCity;

import java.util.List;

/**
 * 省市区选择框的列表
 */
public class PCDCityAdapter extends CommonAdapter<PCDCity> {

	public PCDCityAdapter(Context context, List<PCDCity> list) {
		super(context, list, R.layout.item_role);
	}

	@Override
	public void convert(ImageViewHolder helper, PCDCity item) {
		((TextView) helper.getView(R.id.nameTv)).setText(item.getCname());
	}
}
