/*
 * Lists provinces for the province, city and district picker, writing each PCDProvince's name into
 * nameTv of the item_role row layout, which the city, district, role and string lists also use.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;
import com.evladex.ding.dong.school.entry.usercenter.PCDProvince;

import java.util.List;

/**
 * 省市区选择框的列表
 */
public class PCDAdapter extends CommonAdapter<PCDProvince> {

	public PCDAdapter(Context context, List<PCDProvince> list) {
		super(context, list, R.layout.item_role);
	}

	@Override
	public void convert(ImageViewHolder helper, PCDProvince item) {
		((TextView) helper.getView(R.id.nameTv)).setText(item.getPname());
	}
}
