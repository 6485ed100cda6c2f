/*
 * Shows a paged list of a child's recharge bills; the Children object arrives in the "child"
 * extra. getData asks for the next page of 15 records and appends it to phoneBillList, which the
 * BillAdapter displays. Pull-to-refresh clears the list and starts again from page 1. Load-more
 * and an OK result for request code 601 each fetch the following page.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.BillAdapter;
import com.evladex.ding.dong.school.entry.Bill;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.jsondata.BillResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RechargeBillListActivity extends BaseAnnotationActivity implements
		XListView.IXListViewListener {

	/**
	 * Request code that onActivityResult checks before loading another page.
	 */
	private static final int request_recharge_billlist = 601;
	@ViewInject(R.id.billlistview)
	private XListView mListView;

	private int mPageCount = 15;
	/**
	 * Number of the last page requested. It is 0 before any load, so the first request sends page
	 * 1.
	 */
	private int mCurrentPage = 0;
	private BillAdapter adapter;
	/**
	 * Holds every page loaded so far; the adapter shows this same list.
	 */
	private List<Bill> phoneBillList;

	private Children child;

	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	@OnClick(R.id.leftImgBtn)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneBillList = new ArrayList<Bill>();

		// The "child" extra must be present, because its name and sid are read right away.
		child = (Children) getIntent().getSerializableExtra("child");

		setContentView(R.layout.activity_bill);
		titleTv.setText(child.getSname() + "的充值记录");
		adapter = new BillAdapter(context, phoneBillList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		getData();
	}

	private void getData() {
		// An empty or failed page decrements it again, so the next load-more asks for the same
		// page. For example, after pages 1 and 2, an empty page 3 resets it to 2 and the next load
		// retries 3.
		mCurrentPage++;
		ApiService.getPhoneBillList(context, child.getSid(), mCurrentPage,
				mPageCount, new XHttpResponse(context, "电话支付记录") {
					@Override
					public void onServiceSuccess(String result) {
						// Stops the refresh and load-more indicators before the response is
						// parsed.
						onLoadFinish();
						BillResult billResult = GsonUtils.fromJson(result,
								BillResult.class);
						final List<Bill> phoneBills = billResult.getData();
						// Appended before the size check, so an empty page adds nothing but still
						// triggers a redraw.
						phoneBillList.addAll(phoneBills);
						adapter.setList(phoneBillList);
						adapter.notifyDataSetChanged();
						if (phoneBills.size() == 0) {
							mListView.stopLoadMore();
							mCurrentPage--;
							XToast.show(RechargeBillListActivity.this.context, "没有更多数据了");
						}

					}

					@Override
					public void onServiceFail(String message) {
						onLoadFinish();
						mCurrentPage--;
						XToast.show(RechargeBillListActivity.this.context, message);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 601 loads another page, appending it to the current
		// list.
		if (resultCode == RESULT_OK) {
			if (requestCode == request_recharge_billlist) {
				getData();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Clearing and resetting to 0 makes the getData call request page 1 into an empty list.
		phoneBillList.clear();
		mCurrentPage = 0;
		getData();
	}

	@Override
	public void onLoadMore() {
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
