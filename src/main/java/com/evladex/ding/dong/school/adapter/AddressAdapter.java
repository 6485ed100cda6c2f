/*
 * Binds a list of Address entries to list rows, reusing inflated rows through a ViewHolder stored
 * as each row's tag. The list and the click listener both arrive after construction through
 * setters, and getCount treats a missing list as empty, so the adapter can be attached before data
 * loads. Tapping a row's morenTv label reports that row's addrid to the registered
 * AddressListener.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.usercenter.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	/**
	 * Caches the four TextViews of one row so that a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView addressTv, namePhoneTv, morenTv,currentTv;
	}
	public interface AddressListener{
		/**
		 * Receives the addrid of the row whose morenTv was tapped.
		 */
		void setDefaultAddress(String addrid);
	}

	private List<Address> list;
	private AddressListener listener;
	public void setListener(AddressListener listener) {
		this.listener = listener;
	}

	private LayoutInflater inflater;

	public AddressAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public void setList(List<Address> list) {
		this.list = list;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the row is inflated and its
		// views cached; otherwise the holder comes from the tag set when that row was first built.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_address, null);
			holder.addressTv = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.namePhoneTv = (TextView) convertView
					.findViewById(R.id.rolename);
			holder.currentTv = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.morenTv = (TextView) convertView
					.findViewById(R.id.morenTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Address address = list.get(position);
		String name = address.getName();
		String phone = address.getPhone();
		holder.namePhoneTv.setText("联系人:" + name + "  电话:" + phone);
		holder.addressTv.setText(address.getAddress());
		// 设置当前地址和默认地址的显示
		if (address.isdefaultAddress()) {
			holder.morenTv.setVisibility(View.INVISIBLE);
			holder.currentTv.setVisibility(View.VISIBLE);
		} else {
			holder.morenTv.setVisibility(View.VISIBLE);
			holder.currentTv.setVisibility(View.INVISIBLE);
		}
		// A new listener is attached on every bind and replaces the recycled row's one, so the
		// captured address matches the row now shown; with no AddressListener set the tap does
		// nothing.
		holder.morenTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.setDefaultAddress(address.getAddrid());
				}
			}
		});
		return convertView;
	}
}
