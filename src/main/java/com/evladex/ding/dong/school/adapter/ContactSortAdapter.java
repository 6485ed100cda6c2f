/*
 * Contact list sorted by PinyinComparator, with section headers. setList copies and sorts the
 * input, and each row shows its letter header only when it is the first row with that letter, as
 * found by getPositionForSection.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Contact;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录列表（按拼音排序）：姓名、电话，每组首字母的第一行显示字母
 */
public class ContactSortAdapter extends BaseAdapter {
	private final Context context;
	private List<Contact> list;

	public ContactSortAdapter(Context context, List<Contact> list) {
		this.context = context;
		setList(list);
	}

	/**
	 * The role argument is ignored; this behaves like the two-argument constructor.
	 */
	public ContactSortAdapter(User.UserRole role, Context context, List<Contact> list) {
		this(context, list);
	}

	public List<Contact> getData() {
		return list;
	}

	/** 按拼音排序后显示，null视为空列表 */
	public void setList(List<Contact> list) {
		// The copy means sorting never reorders the caller's list.
		this.list = list == null ? new ArrayList<Contact>() : new ArrayList<Contact>(list);
		Collections.sort(this.list, new PinyinComparator());
	}

	public void updateListView(List<Contact> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/** 首字母为section的第一行，没有时为-1 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each call costs one pass; the first match is the section
		// start because the list is sorted.
		for (int i = 0; i < list.size(); i++) {
			if (PinyinComparator.letter(list.get(i)).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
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
		// A recycled row is reused, and every field is reset, including the header's visibility.
		View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_contact, null);
		Contact contact = list.get(position);
		String letter = PinyinComparator.letter(contact);
		TextView catalog = (TextView) v.findViewById(R.id.catalog);
		catalog.setText(letter);
		// For example, rows with letters A, A and B show the header on rows 0 and 2 and hide it on
		// row 1.
		catalog.setVisibility(position == getPositionForSection(letter.charAt(0)) ? View.VISIBLE : View.GONE);
		((TextView) v.findViewById(R.id.nameTv)).setText(contact.getName());
		((TextView) v.findViewById(R.id.phoneTv)).setText(contact.getPhone());
		return v;
	}
}
