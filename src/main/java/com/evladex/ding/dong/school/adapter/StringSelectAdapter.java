/*
 * Shows plain strings in a selection dialog, writing each string unchanged into nameTv of the
 * shared item_role row layout.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;

import java.util.List;

/**
 * 选择对话框中的文字列表
 */
public class StringSelectAdapter extends CommonAdapter<String> {

	public StringSelectAdapter(Context context, List<String> list) {
		super(context, list, R.layout.item_role);
	}

	@Override
	public void convert(ImageViewHolder helper, String item) {
		((TextView) helper.getView(R.id.nameTv)).setText(item);
	}
}
