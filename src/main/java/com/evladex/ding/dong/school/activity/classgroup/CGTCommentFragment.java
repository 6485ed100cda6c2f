/*
 * Fragment that lists the comments of one class-group topic, whose id comes from the "pid"
 * argument. The view is built first so the request callback has an adapter and count label to
 * fill; refreshComment repeats the same request.
 */
package com.evladex.ding.dong.school.activity.classgroup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.adapter.TopicCommentAdapter;
import com.evladex.ding.dong.school.entry.classgroup.TopicCommentResult;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

public class CGTCommentFragment extends BaseFragment{

	private String pid;//话题id
    private TextView countTv;
    private TopicCommentAdapter adapter;
    
    
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The arguments must be set with "pid" before the fragment is shown, or this line throws.
		pid = getArguments().getString("pid");
		View view = inflater.inflate(R.layout.fragment_cgt_comment, null);
		initView(view);
		initData();
		return view;
	}
	
	public void refreshComment(){
		initData();
	}
	
	private void initData(){
		//获取话题评论
		ApiService.getClassGropTopicCommentList(context, pid, "1", new XHttpResponse(context, "获取帖子评论") {
			
			@Override
			public void onServiceTokenError() {
				
			}
			
			@Override
			public void onServiceSuccess(String response) {
				// The adapter receives the list as returned, null included, while the count treats
				// null as zero, so an empty reply shows a count of 0.
				TopicCommentResult result = GsonUtils.fromJson(response, TopicCommentResult.class);
				adapter.setList(result.getData());
				adapter.notifyDataSetChanged();
				int size = 0;
				size=result.getData()==null?0:result.getData().size();
				XLog.logd("comment size "+size);
				countTv.setText("全部评论("+size+")");
			}
			
			// Failures and token errors are ignored, leaving whatever list and count were shown
			// before.
			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}
	
	
	
	private void initView(View view){
		countTv = (TextView) view.findViewById(R.id.textView1);
		ListView listview = (ListView)view.findViewById(R.id.listview);
		adapter = new TopicCommentAdapter(context);
		listview.setAdapter(adapter);
	}

}
