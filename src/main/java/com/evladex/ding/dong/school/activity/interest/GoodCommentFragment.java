/*
 * Shows a product's comments in a list. The product id comes from the "goodid" argument, the view
 * is built with an empty adapter, and a single request then fills that adapter from the parsed
 * response.
 */
package com.evladex.ding.dong.school.activity.interest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.adapter.GoodCommentAdapter;
import com.evladex.ding.dong.school.entry.interest.GoodComment;
import com.evladex.ding.dong.school.entry.interest.GoodCommentListResult;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.List;

public class GoodCommentFragment extends BaseFragment{
	private String goodId;
	private GoodCommentAdapter adapter;
	private List<GoodComment> commentList;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// GoodlActivity puts this argument in when it creates the fragment. Without arguments,
		// getArguments() returns null and this line throws.
		goodId=getArguments().getString("goodid");
		View view=inflater.inflate(R.layout.fragment_good_comment, null);
		initView(view);
		// initView has to run first, because the response callback writes into adapter and
		// initView is where adapter is created.
		initData();
		return view;
	}

	
	private void initData() {
		// A failed request leaves the list empty, since onServiceFail does nothing.
		ApiService.getInterestGoodCommentList(context, goodId, "1", "100", new XHttpResponse(context, "商品评价") {
			public void onServiceSuccess(String response) {
				GoodCommentListResult r=GsonUtils.fromJson(response, GoodCommentListResult.class);
				commentList=r.getData();
				XLog.logd("comment size "+commentList.size());
				adapter.setList(commentList);
				adapter.notifyDataSetChanged();
			};
			public void onServiceFail(String error) {
			};
		});
	}


	private void initView(View view) {
		ListView listview=(ListView) view.findViewById(R.id.listview);
		adapter=new GoodCommentAdapter(context);
		listview.setAdapter(adapter);		
	}
}
