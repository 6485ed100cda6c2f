/*
 * Base for dropdown pickers that inflates popup_select. It fills a ListView with one row per
 * string, using the platform's single- or multiple-choice row layout. In single mode a tap
 * dismisses the popup and calls onSelect. In multiple mode the sure button dismisses it and calls
 * onSure. Subclasses override the matching hook and may preset checks through listView after super
 * returns.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evladex.ding.dong.school.R;

import java.util.List;

/**
 * 签到页的下拉选择框：一列选项，单选时点一项即选定，多选时按“确定”
 */
abstract class SelectPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	/**
	 * Protected so subclass constructors can mark the starting checks.
	 */
	protected ListView listView;

	SelectPopWindow(Context context, List<String> items, boolean multiple) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_select, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		listView = (ListView) getContentView().findViewById(R.id.listview);
		listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context, multiple ? android.R.layout.simple_list_item_multiple_choice
				: android.R.layout.simple_list_item_single_choice, items));
		View sureBtn = getContentView().findViewById(R.id.sureBtn);
		if (multiple) {
			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed before the hook, so the hook sees the final checks with the popup
					// already closed.
					dismiss();
					onSure();
				}
			});
		} else {
			sureBtn.setVisibility(View.GONE);
			// In multiple mode no item listener is set; the ListView toggles checks itself.
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		onSelect(position);
	}

	protected void onSelect(int position) {
	}

	protected void onSure() {
	}

	public void showPopupWindow(View parent) {
		showAsDropDown(parent);
	}
}
