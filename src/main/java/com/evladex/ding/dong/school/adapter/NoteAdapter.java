/*
 * Adapter for notes: each row shows the title, the other party, a formatted date and whether the
 * note was replied to. Which party is shown depends on the logged-in user's role, read from
 * App.user each time a row is bound.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Note;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.utils.general.DateUtils;

import java.util.List;

/**
 * 小纸条列表：标题、对方（家长看收件老师，老师看发件人）、时间、是否已回复
 */
public class NoteAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Note> list;

	public NoteAdapter(Context context, List<Note> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public List<Note> getList() {
		return list;
	}

	public void setList(List<Note> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null before the adapter is attached, because a null list is not
		// treated as empty.
		return list.size();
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
		// Rows are inflated fresh on each call, and the recycled view is ignored.
		convertView = inflater.inflate(R.layout.item_note, null);
		TextView titleTv = (TextView) convertView.findViewById(R.id.titleTv);
		TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
		TextView dateTv = (TextView) convertView.findViewById(R.id.dateTv);
		TextView stateTv = (TextView) convertView.findViewById(R.id.stateTv);
		Note note = list.get(position);
		titleTv.setText(note.getTitle());
		// Parents see the recipient, and any other role sees the sender.
		if (App.user.getUserRole() == User.UserRole.Parent) {
			nameTv.setText("发送给: " + note.getTo());
		} else {
			nameTv.setText("来自: " + note.getFrom());
		}
		dateTv.setText(DateUtils.getMiddleTime(note.getDate()));
		// Only isreceive 1 counts as replied; any other value shows as unreplied.
		stateTv.setText(note.getIsreceive() == 1 ? "已回复" : "未回复");
		return convertView;
	}
}
