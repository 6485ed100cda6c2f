/*
 * Shows the user's posted topics in item_publish rows, with the title in one view and the add time
 * plus reply count in another; no list is passed at construction.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;
import com.evladex.ding.dong.school.entry.classgroup.Topic;

/**
 * 我的发布：标题、时间和评论数
 */
public class PublishAdapter extends CommonAdapter<Topic> {

	public PublishAdapter(Context context) {
		super(context, null, R.layout.item_publish);
	}

	/**
	 * Time and reply count share one view, separated by two spaces; for example, 3 replies gives
	 * the addtime followed by "  评论(3)".
	 */
	@Override
	public void convert(ImageViewHolder helper, Topic item) {
		((TextView) helper.getView(R.id.titleTv)).setText(item.getTitle());
		((TextView) helper.getView(R.id.timeTv)).setText(item.getAddtime() + "  评论(" + item.getReplies() + ")");
	}
}
