/*
 * Binds each Leave to an item_page_system_item row, putting the title, sender and date in three
 * text views; the sender from getFrom takes the slot that holds the teacher name in the notice and
 * homework lists.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;
import com.evladex.ding.dong.school.entry.Leave;

import java.util.List;

/**
 * 请假条列表：标题、请假人、日期
 */
public class PageLeaveAdapter extends CommonAdapter<Leave> {

	public PageLeaveAdapter(Context context, List<Leave> list) {
		super(context, list, R.layout.item_page_system_item);
	}

	@Override
	public void convert(ImageViewHolder helper, Leave item) {
		((TextView) helper.getView(R.id.textView1)).setText(item.getTitle());
		((TextView) helper.getView(R.id.textView2)).setText(item.getFrom());
		((TextView) helper.getView(R.id.textView3)).setText(item.getDate());
	}
}
