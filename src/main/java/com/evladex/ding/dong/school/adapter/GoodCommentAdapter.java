/*
 * Binds product comments into rows (name, star rating, date and text) and starts with no data
 * until setList is called.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;
import com.evladex.ding.dong.school.entry.interest.GoodComment;

/**
 * 商品评价：评价人、星级、时间、内容
 */
public class GoodCommentAdapter extends CommonAdapter<GoodComment> {

	public GoodCommentAdapter(Context context) {
		super(context, null, R.layout.item_good_comment);
	}

	@Override
	public void convert(ImageViewHolder helper, GoodComment item) {
		((TextView) helper.getView(R.id.nameTv)).setText(item.getSname());
		((TextView) helper.getView(R.id.scoreTv)).setText("★★★★★".substring(0, Math.min(5, Integer.parseInt(item.getScore()))));
		((TextView) helper.getView(R.id.timeTv)).setText(item.getDate());
		((TextView) helper.getView(R.id.contentTv)).setText(item.getContent());
	}
}
