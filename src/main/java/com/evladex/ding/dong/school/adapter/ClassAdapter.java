/*
 * Shows Class entries by department name in item_record_type rows, coloring black the entry whose
 * depid equals the one given at construction and all others white. The list and each entry's depid
 * must be non-null, since getCount and getView dereference them.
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
import com.evladex.ding.dong.school.entry.Class;

import java.util.List;

public class ClassAdapter extends BaseAdapter {
	private Context context;
	private List<Class> list;
	private LayoutInflater inflater;
	private String depid;

	public ClassAdapter(Context tcontext, List<Class> tlist, String tdepid) {
		context = tcontext;
		list = tlist;
		depid = tdepid;
		inflater = LayoutInflater.from(tcontext);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.item_record_type, null);
		
		TextView t = (TextView) v.findViewById(R.id.text1);
		Class depart = list.get(position);
		t.setText(depart.getDepname());
		
		// When the constructor's depid is null, equals is false for every entry and all text is
		// white.
		if (depart.getDepid().equals(depid)) {
			t.setTextColor(Color.BLACK);
		} else {
			t.setTextColor(Color.WHITE);
		}
		
		return v;
	}
}
