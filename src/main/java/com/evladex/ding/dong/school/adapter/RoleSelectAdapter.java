/*
 * Adapts a list of Role objects to item_role rows, writing each role's name and comparing its rid
 * with the logged-in App.user's rid to mark the current role. The list is held by reference;
 * getItem returns the Role itself and getItemId its position.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Role;

import java.util.List;

/**
 * Lists the user's roles, as ChildSelectAdapter lists the children. The current role is drawn grey,
 * the others black.
 */
public class RoleSelectAdapter extends BaseAdapter {

	private Context context;
	private List<Role> roles;

	public RoleSelectAdapter(Context context, List<Role> roles) {
		this.context = context;
		this.roles = roles;
	}

	@Override
	public int getCount() {
		return roles == null ? 0 : roles.size();
	}

	@Override
	public Object getItem(int position) {
		return roles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.item_role, null);
		TextView text = (TextView) v.findViewById(R.id.nameTv);
		Role role = roles.get(position);
		// With no logged-in user no row counts as current, so every name is drawn black.
		boolean current = App.user != null && role.getRid() == App.user.getRid();
		text.setTextColor(current ? Color.rgb(169, 177, 172) : Color.rgb(0, 0, 0));
		text.setText(role.getRname());
		return v;
	}
}
