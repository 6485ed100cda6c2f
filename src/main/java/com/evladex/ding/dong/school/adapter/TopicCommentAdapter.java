/*
 * Lists the comments on a topic in item_topic_comment rows: the commenter's nickname and time,
 * joined by two spaces, go in nameTv, and the text goes in contentTv; no list is given at
 * construction.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.ImageViewHolder;
import com.evladex.ding.dong.school.entry.classgroup.TopicComment;

/**
 * 帖子的评论：评论人、时间、内容
 */
public class TopicCommentAdapter extends CommonAdapter<TopicComment> {

	public TopicCommentAdapter(Context context) {
		super(context, null, R.layout.item_topic_comment);
	}

	@Override
	public void convert(ImageViewHolder helper, TopicComment item) {
		((TextView) helper.getView(R.id.nameTv)).setText(item.getNickname() + "  " + item.getAddtime());
		((TextView) helper.getView(R.id.contentTv)).setText(item.getContent());
	}
}
