/*
 * Binds each Notice to one row of the item_page_system_item layout, writing its title, teacher
 * name and date into three text views; the list and layout are handed to CommonAdapter when the
 * adapter is built.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;
import com.evladex.ding.dong.school.entry.Notice;

import java.util.List;

/**
 * 通知列表：标题、发送老师、日期
 */
public class NoticeAdapter extends CommonAdapter<Notice> {

	public NoticeAdapter(List<Notice> list, Context context) {
		super(context, list, R.layout.item_page_system_item);
	}

	@Override
	public void convert(ImageViewHolder helper, Notice item) {
		((TextView) helper.getView(R.id.textView1)).setText(item.getTitle());
		((TextView) helper.getView(R.id.textView2)).setText(item.getTname());
		((TextView) helper.getView(R.id.textView3)).setText(item.getDate());
	}
}
