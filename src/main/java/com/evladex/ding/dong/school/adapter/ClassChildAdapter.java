/*
 * Lists ClassStudent entries by staff name in item_children rows, reusing rows through a
 * ViewHolder kept in each row's tag. The list arrives through setList, and getCount returns zero
 * until then. Each bind hides the arrow image and attaches a click listener to the delete area. A
 * TeacherListener, whose callback takes a Children rather than a ClassStudent, can be registered
 * through setListener.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.ClassStudent;

import java.util.List;

public class ClassChildAdapter extends BaseAdapter {
	/**
	 * Holds the name, arrow and delete views of one row so that a recycled row skips the lookups.
	 */
	static class ViewHolder {
		TextView nameTv;
		ImageView arrowIv;
		View deleteView;
	}
	
	public interface TeacherListener{
		void deleteTeacher(Children child);
	}
	
	private List<ClassStudent> list;
	private TeacherListener listener;
	public void setListener(TeacherListener listener) {
		this.listener = listener;
	}
	private LayoutInflater inflater;
	
	public ClassChildAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<ClassStudent> list) {
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}


	public Object getItem(int position) {
		return null;
	}


	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its views looked up; a recycled row takes its holder
		// from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_children, null);
			holder.deleteView = convertView.findViewById(R.id.deleteLayout);
			holder.arrowIv = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.nameTv = (TextView) convertView.findViewById(R.id.rolename);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final ClassStudent student = list.get(position);
		// The arrow is hidden on every bind, so reused rows stay hidden too.
		holder.arrowIv.setVisibility(View.INVISIBLE);
		holder.nameTv.setText(student.getStaffname());
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

}
