/*
 * Lists a class's teachers by staff name, each row with a delete control whose tap hands that
 * teacher to the TeacherListener. Rows are recycled through a ViewHolder stored as the row's tag.
 * setList does not call notifyDataSetChanged, so the caller refreshes the view after changing
 * data. Until setList is called, getCount returns 0.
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
import com.evladex.ding.dong.school.entry.ClassTeacher;

import java.util.List;

public class TeacherAdapter extends BaseAdapter {
	private List<ClassTeacher> list;
	private LayoutInflater inflater;
	private TeacherListener listener;

	public TeacherAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<ClassTeacher> list) {
		this.list = list;
	}

	public void setListener(TeacherListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// On a null convertView a row is inflated and its views are looked up once, then cached on
		// the tag. A recycled row reuses the cached holder instead of searching again.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_children, null);

			holder.deleteView = convertView.findViewById(R.id.deleteLayout);
			holder.arrowIv = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.nameTv = (TextView) convertView.findViewById(R.id.rolename);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ClassTeacher teacher = list.get(position);
		// Every bound field must be rewritten here, because a recycled row still shows the
		// previous teacher's name.
		holder.nameTv.setText(teacher.getStaffname());

		// The listener is set again on every bind because a recycled row must report the teacher
		// now at this position, not the one it showed before.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is checked at tap time, so setListener may be called after the list
				// is drawn.
				if (listener != null) {
					listener.deleteTeacher(teacher);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		View deleteView;
		ImageView arrowIv;
		TextView nameTv;
	}

	public interface TeacherListener {
		void deleteTeacher(ClassTeacher teacher);
		
	}

}
