/*
 * Shows a list of SystemNotice entries, one row per element, each with title, content and
 * formatted time. The list is read directly on each getCount and getView call. setList swaps the
 * data without calling notifyDataSetChanged, so a list view shows the new data only after that
 * call is made elsewhere.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.SystemNotice;
import com.evladex.ding.dong.school.utils.general.DateUtils;

import java.util.List;

public class PageSystemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Must be non-null, because getCount calls size() with no null check.
	 */
	private List<SystemNotice> list;

	public PageSystemAdapter(Context context, List<SystemNotice> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	public List<SystemNotice> getList() {
		return list;
	}

	public void setList(List<SystemNotice> list) {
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
		// A fresh row is inflated on every call and convertView is ignored, so nothing from a
		// recycled row carries over.
		convertView = inflater.inflate(R.layout.item_page_system_item, null);
		TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
		TextView textView2 = (TextView) convertView.findViewById(R.id.textView2);
		TextView textView3 = (TextView) convertView.findViewById(R.id.textView3);

		SystemNotice notice = list.get(position);
		textView1.setText(notice.getNtitle());
		textView2.setText(notice.getNcontent());
		// The raw notice time is formatted by DateUtils.getMiddleTime, which decides the shown
		// format.
		textView3.setText(DateUtils.getMiddleTime(notice.getNtime()));
		return convertView;
	}
}
