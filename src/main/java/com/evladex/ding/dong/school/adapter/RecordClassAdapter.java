/*
 * Shows one row per class with its department name and its totalnum, realnum and absentnum counts.
 * Each int count becomes text by concatenating it with an empty string. setList notifies the list
 * view so new data shows straight away, and the list must not be null because getCount reads its
 * size directly.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ClassRecord;

import java.util.List;

public class RecordClassAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ClassRecord> list;
	
	public List<ClassRecord> getList() {
		return list;
	}


	public void setList(List<ClassRecord> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}


	public RecordClassAdapter(Context context, List<ClassRecord> list) {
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
		convertView = inflater.inflate(R.layout.item_record_class, null);
		TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
		TextView numberTv = (TextView) convertView.findViewById(R.id.numberTv);
		TextView inTimeTv = (TextView) convertView.findViewById(R.id.inTimeTv);
		TextView outTimeTv = (TextView) convertView.findViewById(R.id.outTimeTv);

		ClassRecord record = list.get(position);
		nameTv.setText(record.getDepname());
		// The int 15 widens to the float overload, so this matches the 15f sizes used in the other
		// adapters.
		nameTv.setTextSize(15);
		// Appending "" turns the int into a String. Passing the int alone to setText would pick
		// the resource-id overload and look up a string resource instead.
		numberTv.setText(record.getTotalnum() + "");
		numberTv.setTextSize(15);
		// The inTimeTv and outTimeTv views carry the realnum and absentnum counts here, not times.
		inTimeTv.setText(record.getRealnum() + "");
		inTimeTv.setTextSize(15);
		outTimeTv.setText(record.getAbsentnum() + "");
		outTimeTv.setTextSize(15);
		return convertView;
	}

}
