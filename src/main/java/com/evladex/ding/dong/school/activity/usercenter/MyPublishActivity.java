/*
 * Lists the topics the user has published and opens a topic's detail screen when its row is
 * tapped. onCreate builds the adapter in initView before initData sends the request, so the
 * success callback always has an adapter to fill. The parsed topics are kept in topicList, which
 * onItemClick indexes by row position.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.classgroup.ClassGroupTopicDetailActivity;
import com.evladex.ding.dong.school.adapter.PublishAdapter;
import com.evladex.ding.dong.school.entry.classgroup.Topic;
import com.evladex.ding.dong.school.entry.classgroup.TopicResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.List;

public class MyPublishActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	private PublishAdapter adapter;
	/**
	 * This is filled by the load callback and stays null until the first successful response.
	 */
	private List<Topic> topicList;
	
	@OnClick(2131427410)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		
		initView();
		initData();
	}

	private void initData() {
		// The list is requested with the fixed argument "1". A failure leaves the adapter with
		// whatever it held, which is nothing on first load.
		ApiService.getUserTopicList(context, "1", new XHttpResponse(this, "获取我的发布") {
			@Override
			public void onServiceSuccess(String response) {
				TopicResult result = GsonUtils.fromJson(response, TopicResult.class);
				// topicList and the adapter are given the same parsed list, so row positions and
				// list indexes line up.
				topicList = result.getData();
				XLog.logd("topicList size "+topicList.size());
				
				adapter.setList(topicList);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}

	/**
	 * This must run before initData, because the response callback writes into adapter.
	 */
	private void initView() {
		adapter = new PublishAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		titleTv.setText("我的发布");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A plain ListView has no header row, so position maps straight to topicList. The topic's
		// fid is sent as the "topicid" extra.
		Topic topic = topicList.get(position);
		Intent intent = new Intent(this, ClassGroupTopicDetailActivity.class);
		intent.putExtra("topicid", topic.getFid());
		startActivity(intent);
	}
}
