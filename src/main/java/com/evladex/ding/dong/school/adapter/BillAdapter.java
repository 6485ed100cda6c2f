/*
 * Shows Bill records as numbered rows, each with the order id, the total price to two decimals, a
 * payment state or time, and the phone with its relation. The list given to the constructor is
 * read directly by getCount and getView, and setList swaps it; it must be non-null because
 * getCount calls size on it. Every getView call inflates a fresh row from item_bill and does not
 * reuse convertView.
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
import com.evladex.ding.dong.school.entry.Bill;

import java.text.DecimalFormat;
import java.util.List;

public class BillAdapter extends BaseAdapter {
	private Context context;
	private List<Bill> list;
	private LayoutInflater inflater;
	public List<Bill> getList() {
		return list;
	}
	
	/**
	 * The pattern always prints at least one integer digit and exactly two decimals, so 5 becomes
	 * 5.00 and 0.5 becomes 0.50.
	 */
	DecimalFormat fnum = new DecimalFormat("##0.00");

	public void setList(List<Bill> list) {
		this.list = list;
	}

	public BillAdapter(Context c, List<Bill> list) {
		context = c;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		Bill b = list.get(position);
		View v = inflater.inflate(R.layout.item_bill, null);
		TextView bidTv = (TextView) v.findViewById(R.id.bidTv);
		TextView billnoTv = (TextView) v.findViewById(R.id.billnoTv);
		TextView pmoneyTv = (TextView) v.findViewById(R.id.pmoneyTv);
		TextView desc13Tv=(TextView) v.findViewById(R.id.desc13Tv);
		TextView pdateTv = (TextView) v.findViewById(R.id.pdateTv);
		TextView prelationTv = (TextView) v.findViewById(R.id.prelationTv);
		bidTv.setTextSize(15);
		billnoTv.setTextSize(15);
		pmoneyTv.setTextSize(15);
		pdateTv.setTextSize(15);
		prelationTv.setTextSize(15);
		desc13Tv.setTextSize(15);
		// The row number is the position plus one, so the first row shows 1.
		bidTv.setText(Integer.toString(position+1));
		billnoTv.setText(b.getPayorderid());
		pmoneyTv.setText(fnum.format(b.getTotalprice()));
		// A pstate of 0 shows the unpaid state in red; any other value shows the payment time in
		// black. Both branches set the color explicitly, so no color is carried over between rows.
		if(b.getPstate()==0)
		{
			desc13Tv.setText("支付状态：");
			pdateTv.setTextColor(Color.RED);
			pdateTv.setText("未支付");
		}else{
			desc13Tv.setText("支付时间：");
			pdateTv.setTextColor(Color.BLACK);
			pdateTv.setText(b.getPaytime());
		}
		prelationTv.setText(b.getPhone()+"("+b.getRelation()+")");

		return v;
	}
}
