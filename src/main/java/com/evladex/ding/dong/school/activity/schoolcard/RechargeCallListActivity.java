/*
 * Shows a paged list of a child's call records; the Children object arrives in the "child" extra.
 * getData requests the next page of 15 entries. From the response it appends the talk records of
 * the first ChildCall to phoneCallList, which the CallAdapter displays. Pull-to-refresh restarts
 * from page 1, while load-more and an OK result for request code 602 fetch the following page.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.CallAdapter;
import com.evladex.ding.dong.school.entry.Call;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.jsondata.CallResult;
import com.evladex.ding.dong.school.entry.jsondata.ChildCall;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RechargeCallListActivity extends BaseAnnotationActivity implements
		XListView.IXListViewListener {
	/**
	 * Request code that onActivityResult checks before loading another page.
	 */
	private final static int request_recharge_calllist = 602;
	@ViewInject(R.id.calllistview)
	private XListView mListView;

	private int mPageCount = 15;
	private int mCurrentPage = 0;
	private CallAdapter adapter;
	private List<Call> phoneCallList;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.leftImgBtn)
	public void back(View view) {
		finish();
	}

	private Children child;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		child = (Children) getIntent().getSerializableExtra("child");

		setContentView(R.layout.activity_call);
		titleTv.setText(child.getSname() + "的呼叫记录");
		phoneCallList = new ArrayList<Call>();
		adapter = new CallAdapter(context, phoneCallList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		getData();
	}

	private void getData() {
		// Incremented before the request and decremented when the response's data list is empty or
		// the request fails.
		mCurrentPage++;
		ApiService.getPhoneCallList(context, child.getSid(), mCurrentPage,
				mPageCount, new XHttpResponse(context, "电话通话记录") {
					@Override
					public void onServiceSuccess(String result) {
						onLoadFinish();
						// Logs the raw response before it is parsed.
						XLog.logi(result);
						CallResult callResult = GsonUtils.fromJson(result,
								CallResult.class);
						final List<ChildCall> phoneCalls = callResult.getData();
					 
						// Only the first ChildCall's talk list is used. Any further entries in the
						// response are not shown.
						if (phoneCalls.size() != 0) {
							final List<Call> talks =  phoneCalls.get(0).getTalk();
							  phoneCallList.addAll(talks);
						}
						  adapter.setList(phoneCallList);
						adapter.notifyDataSetChanged();

						// The end-of-data check looks at the outer list. A response with one
						// ChildCall whose talk list is empty still advances the page counter.
						if (phoneCalls.size() == 0) {
							mListView.stopLoadMore();
							mCurrentPage--;
							XToast.show(RechargeCallListActivity.this.context, "没有更多数据了");
						}
					}

					@Override
					public void onServiceFail(String message) {
						onLoadFinish();
						mCurrentPage--;
						XToast.show(RechargeCallListActivity.this.context, message);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == request_recharge_calllist) {
				getData();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Clearing and resetting to 0 makes the getData call request page 1 into an empty list.
		phoneCallList.clear();
		mCurrentPage = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Requests mCurrentPage + 1, which after an empty page is the same page again.
		getData();
	}

	/**
	 * 停止刷新
	 */
	private void onLoadFinish() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

}
