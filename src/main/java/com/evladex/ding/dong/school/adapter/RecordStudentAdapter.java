/*
 * Shows per-student attendance rows. For a teacher user, an empty sign-in or sign-out time becomes
 * a tappable prompt. Each time view carries its StudentRecord as a tag. A tap on a view showing
 * the prompt passes that record to the RecordActionInterface set through setRecordAction: recordOn
 * for the in column and recordOff for the out column. Taps on real times do nothing, and so does
 * every tap while no callback is set. The user role is read from App.user on each getView call, so
 * App.user must be set before the list draws.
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
import com.evladex.ding.dong.school.entry.StudentRecord;
import com.evladex.ding.dong.school.entry.User;

import java.util.List;

public class RecordStudentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<StudentRecord> list;
	
	public void setRecordAction(RecordActionInterface recordAction) {
		this.recordAction = recordAction;
	}

	/**
	 * Optional callback that stays null until setRecordAction is called; the click handlers check
	 * it for null.
	 */
	private RecordActionInterface recordAction;

	public List<StudentRecord> getList() {
		return list;
	}

	public void setList(List<StudentRecord> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public RecordStudentAdapter(Context context, List<StudentRecord> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be built before data arrives; getView
		// still needs a non-null list.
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
		convertView = inflater.inflate(R.layout.item_record_student, null);
		TextView nameTv = (TextView) convertView.findViewById(R.id.nameTv);
		TextView numTv = (TextView) convertView.findViewById(R.id.numTv);
		TextView numberTv = (TextView) convertView.findViewById(R.id.numberTv);
		final TextView inTimeTv = (TextView) convertView.findViewById(R.id.inTimeTv);
		final TextView outTimeTv = (TextView) convertView.findViewById(R.id.outTimeTv);

		final StudentRecord record = list.get(position);
		
		nameTv.setText(record.getSname());
		nameTv.setTextSize(15f);
		
		numTv.setText(String.valueOf(position+1));
		numTv.setTextSize(15f);
		
		numberTv.setText(record.getSnum());
		numberTv.setTextSize(15f);
		
		// Both times must be non-null, because the teacher branch calls length() on them.
		String ontime = record.getOntime();
		String offtime = record.getOfftime();

		inTimeTv.setText(ontime);
		inTimeTv.setTextSize(15f);
		outTimeTv.setText(offtime);
		outTimeTv.setTextSize(15f);
		
		// Storing the record on each time view lets the click handler read back this row's record.
		inTimeTv.setTag(record);
		outTimeTv.setTag(record);

		// Teachers get a make-up sign-in prompt where a time is missing
		if (App.user.getUserRole() == User.UserRole.Teacher) {
			// An empty string means no time was recorded. For example, ontime "" with offtime
			// "17:30" shows the prompt in the in column and the time in the out column.
			if (ontime.length() == 0 ) {
				inTimeTv.setText("补签");
			} else {
				inTimeTv.setText(ontime);
			}


			if (offtime.length() == 0) {
				outTimeTv.setText("补签");
			} else {
				outTimeTv.setText(offtime);
			}
		}
		
		inTimeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check rests on the displayed text, not on the record. recordOn fires only
				// when the prompt was drawn, which needs a teacher user and an empty ontime.
				String inTimeText = inTimeTv.getText().toString();
				
				if (inTimeText.equals("补签")) {
					if (recordAction != null) {
						StudentRecord studentRecord = (StudentRecord)(inTimeTv.getTag());
						recordAction.recordOn(studentRecord);
					}
				}
			}
		});
		

		outTimeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirrors the in-column handler, but for an empty offtime and recordOff.
				String outTimeText = outTimeTv.getText().toString();
				
				if (outTimeText.equals("补签")) {
					if (recordAction != null) {
						StudentRecord studentRecord = (StudentRecord)(outTimeTv.getTag());
						recordAction.recordOff(studentRecord);
					}
				}
			}
		});
		
		
		return convertView;
	}
	
	
	/**
	 * Callback for the make-up actions: the adapter only reports the tapped record and leaves the
	 * follow-up work to the implementer.
	 */
	public interface RecordActionInterface {
		void recordOn(StudentRecord studentRecord);
		void recordOff(StudentRecord studentRecord);
	}
	
	
	

}
