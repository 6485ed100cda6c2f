/*
 * Lists Call records as numbered rows showing the call time, the relation with its relation name,
 * and the talk time in seconds. The constructor's list must be non-null because getCount reads its
 * size; setList replaces it and getList hands back the same reference. Every getView call inflates
 * a new row from item_call rather than reusing convertView.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Call;
import com.evladex.ding.dong.school.utils.general.XLog;

import java.util.List;

public class CallAdapter extends BaseAdapter {
	private Context context;
	private List<Call> list;
	private LayoutInflater inflater;
	public List<Call> getList() {
		return list;
	}

	public void setList(List<Call> list) {
		this.list = list;
	}

	public CallAdapter(Context c, List<Call> list) {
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
		Call call = list.get(position);
		View v = inflater.inflate(R.layout.item_call, null);
		TextView cidTv = (TextView) v.findViewById(R.id.cidTv);
		TextView dateTv = (TextView) v.findViewById(R.id.dateTv);
		TextView numTv = (TextView) v.findViewById(R.id.numTv);
		TextView timeTv = (TextView) v.findViewById(R.id.timeTv);
		
		cidTv.setTextSize(15);
		dateTv.setTextSize(15);
		numTv.setTextSize(15);
		timeTv.setTextSize(15);

		XLog.logi("1i");
		// Numbering is the position plus one, so position 0 shows 1.
		cidTv.setText(Integer.toString(position+1));
		dateTv.setText(call.getCalltime());
		numTv.setText(call.getRelation()+"("+call.getRelationname()+")");
		// The talk time is printed as stored, with a seconds suffix appended.
		timeTv.setText(call.getTalktime()+"秒");
		XLog.logi("2i");
		
		return v;
	}


}
