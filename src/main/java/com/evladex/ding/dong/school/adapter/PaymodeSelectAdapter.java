/*
 * Lists payment modes as single text rows and greys out the one whose pid equals the pid given at
 * construction. No setter changes selectedPid, so the highlighted mode is fixed for the adapter's
 * life; showing another selection means building a new adapter.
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
import com.evladex.ding.dong.school.entry.Paymode;

import java.util.List;

public class PaymodeSelectAdapter extends BaseAdapter {
	private Context context;
	private List<Paymode> paymodes;
	/**
	 * Pid of the highlighted row, compared with each Paymode's pid in getView.
	 */
	private int selectedPid = 0;

	public PaymodeSelectAdapter(Context context, List<Paymode> paymodes,
			int selectedPid) {
		this.context = context;
		this.paymodes = paymodes;
		this.selectedPid = selectedPid;
	}

	@Override
	public int getCount() {
		return paymodes.size();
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
		// Reuses the generic item_role row layout and inflates a new row on each call.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_role,
				null);

		TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);

		Paymode paymode = paymodes.get(position);
		String paymodename = paymode.getPname();
		// If selectedPid matches no pid, every row stays black.
		if (paymode.getPid() == selectedPid) {
			// Grey rgb(169, 177, 172) marks the selection; if two modes shared this pid, both rows
			// would be grey.
			nameTv.setTextColor(Color.rgb(169, 177, 172));
		} else {
			nameTv.setTextColor(Color.rgb(0, 0, 0));
		}

		nameTv.setText(paymodename);
		return convertView;
	}
}
