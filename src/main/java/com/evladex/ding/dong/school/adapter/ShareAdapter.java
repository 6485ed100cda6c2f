/*
 * Shows shared files as rows of department name, date and file name. setList replaces the list and
 * calls notifyDataSetChanged so the view redraws. getCount reads the list directly, so the list
 * passed to the constructor or to setList must not be null.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ShareFile;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ShareFile> list;

	public List<ShareFile> getList() {
		return list;
	}

	public void setList(List<ShareFile> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public ShareAdapter(Context context, List<ShareFile> list) {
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
		// Inflated on every call, ignoring convertView.
		convertView = inflater.inflate(R.layout.item_share, null);
		TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
		TextView numberTv = (TextView) convertView.findViewById(R.id.numberTv);
		TextView inTimeTv = (TextView) convertView.findViewById(R.id.inTimeTv);
		
		ShareFile file = list.get(position);

		nameTv.setText(file.getDepname());
		// numberTv holds the date and inTimeTv the file name; the ids name columns, not content.
		numberTv.setText(file.getDate());
		inTimeTv.setText(file.getFname());

		return convertView;
	}

}
