/*
 * Shows attendance records for a child as numbered rows with name, day and the two recorded times.
 * setList replaces the list and calls notifyDataSetChanged so an attached list view redraws at
 * once. The list must not be null, because getCount reads its size directly.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.RecordChild;

import java.util.List;

public class RecordChildAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<RecordChild> list;
	
	public List<RecordChild> getList() {
		return list;
	}


	public void setList(List<RecordChild> list) {
		this.list = list;
		// Without this the list view would keep the old row count and rows until its next layout
		// pass.
		this.notifyDataSetChanged();
	}


	public RecordChildAdapter(Context context, List<RecordChild> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		convertView = inflater.inflate(R.layout.item_record_child, null);
		TextView numTv = (TextView) convertView.findViewById(R.id.numTv);
		TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
		TextView numberTv = (TextView) convertView.findViewById(R.id.numberTv);
		TextView inTimeTv = (TextView) convertView.findViewById(R.id.inTimeTv);
		TextView outTimeTv = (TextView) convertView.findViewById(R.id.outTimeTv);

		RecordChild record = list.get(position);
		// Row numbers are 1-based: position 0 shows "1", position 9 shows "10".
		numTv.setText(String.valueOf(position + 1));
		
		nameTv.setText(record.getSname());
		// Size is set in code as 15 scaled pixels, overriding whatever the layout declares; the
		// same applies to each column below.
		nameTv.setTextSize(15f);
		
		// The numberTv column holds the record's day value; the id names the column, not its
		// content.
		numberTv.setText(record.getToday());
		numberTv.setTextSize(15f);
		inTimeTv.setText(record.getOntime());
		inTimeTv.setTextSize(15f);
		outTimeTv.setText(record.getOfftime());
		outTimeTv.setTextSize(15f);
		return convertView;
	}

}
