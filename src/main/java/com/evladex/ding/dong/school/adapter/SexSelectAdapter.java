/*
 * Offers a fixed two-row choice, row 0 showing "男" and row 1 "女", and greys the row whose label
 * equals the text set through setText. Nothing depends on a data list. The second constructor
 * ignores its list argument, and getCount is always 2.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Children;

import java.util.List;

public class SexSelectAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The currently chosen label. While it is null, no row matches and both rows stay black.
	 */
	private String text;

	public SexSelectAdapter(Context context) {
		this.context = context;
	}
	
	public SexSelectAdapter(Context context, List<Children> roles) {
		this.context = context;
	}
	
	

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int getCount() {
		return 2;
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
		convertView = LayoutInflater.from(context).inflate(R.layout.item_role,
				null);

		TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);

		// Defaults to the row 0 label, so any position other than 1 shows "男".
		String sex = "男";
		if (position == 0) {
			sex = "男";
		}
		
		if (position == 1) {
			sex = "女";
		}
		
		// Calling equals on the literal side means an unset text simply returns false instead of
		// throwing.
		if (sex.equals(text)) {
			nameTv.setTextColor(Color.rgb(169, 177, 172));
		} else {
			nameTv.setTextColor(Color.rgb(0, 0, 0));
		}

		nameTv.setText(sex);
		return convertView;
	}
}
