/*
 * Binds each Homework to an item_page_system_item row, with the title, teacher name and date going
 * to three text views; these are the same layout and slots that NoticeAdapter fills from a Notice.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;
import com.evladex.ding.dong.school.entry.Homework;

import java.util.List;

/**
 * 作业列表：标题、布置老师、日期
 */
public class PageHomeworkAdapter extends CommonAdapter<Homework> {

	public PageHomeworkAdapter(Context context, List<Homework> list) {
		super(context, list, R.layout.item_page_system_item);
	}

	@Override
	public void convert(ImageViewHolder helper, Homework item) {
		((TextView) helper.getView(R.id.textView1)).setText(item.getTitle());
		((TextView) helper.getView(R.id.textView2)).setText(item.getTname());
		((TextView) helper.getView(R.id.textView3)).setText(item.getDate());
	}
}
