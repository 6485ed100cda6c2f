/*
 * List adapter for child rows. It shows each child's name and forwards taps on the row's delete
 * area to a ChildrenListener, which decides what removal means. The owner must call setList and
 * setListener, and setList does not notify the list.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Children;

import java.util.List;

/**
 * 孩子列表，每行带删除(解绑)按钮
 */
public class ChildrenAdapter extends BaseAdapter {
	public interface ChildrenListener {
		void deleteChild(Children child);
	}

	private LayoutInflater inflater;
	private List<Children> list;
	private ChildrenListener listener;

	public ChildrenAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<Children> list) {
		this.list = list;
	}

	public void setListener(ChildrenListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; the name and the click handler are rebound every time, so a
		// reused row never keeps the old child.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_children, null);
		}
		final Children child = list.get(position);
		((TextView) convertView.findViewById(R.id.rolename)).setText(child.getSname());
		convertView.findViewById(R.id.deleteLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must be set before any tap.
				listener.deleteChild(child);
			}
		});
		return convertView;
	}
}
