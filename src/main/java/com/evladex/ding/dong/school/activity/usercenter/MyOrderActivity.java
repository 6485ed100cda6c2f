/*
 * Shows the user's orders in a pull-to-refresh XListView and turns each order action into a server
 * call or another screen. initData requests the order list with the argument "1", stores the
 * parsed list in orderList and gives it to the OrderAdapter. The adapter calls back orderDelete,
 * orderPay, orderCommnet and orderSign for the buttons on each order. After a cancel succeeds,
 * after a pull-down refresh, or when the pay screen (request code 900) returns RESULT_OK, initData
 * runs again so the list matches the server. onItemClick depends on orderList having been filled
 * by a successful load.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.interest.GoodlActivity;
import com.evladex.ding.dong.school.adapter.OrderAdapter;
import com.evladex.ding.dong.school.entry.usercenter.Order;
import com.evladex.ding.dong.school.entry.usercenter.OrderGood;
import com.evladex.ding.dong.school.entry.usercenter.OrderListResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.List;

public class MyOrderActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener,
		OrderAdapter.OrderAdapterInterface, XListView.IXListViewListener {
	@ViewInject(R.id.listview)
	private XListView mListView;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	private OrderAdapter adapter;
	/**
	 * This is the last list parsed from the server, and each reload replaces it. onItemClick
	 * indexes into it after the header offset.
	 */
	private List<Order> orderList;
	
	/**
	 * This and mCurrentPager are the paging counters that the load callback compares to decide
	 * whether pull-up loading stays on.
	 */
	private int mTotalCount = 1;
	private int mCurrentPager = 1;

	@OnClick(2131427410)
	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);

		titleTv.setText("我的订单");

		adapter = new OrderAdapter(this);
		adapter.setListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		// Pull-up loading starts enabled. A successful load turns it off again when mCurrentPager
		// equals mTotalCount.
		mListView.setPullLoadEnable(true);

		initData();
	}

	private void initData() {
		// The same request serves the first load, a refresh, and the reload after a cancel or a
		// payment.
		ApiService.getUserOrderList(context, "1", new XHttpResponse(this, "获取订单列表") {
			@Override
			public void onServiceSuccess(String response) {
				XLog.logi("长度:"+response.length());
				XLog.logi("order list: " + response);
				OrderListResult result = GsonUtils.fromJson(
						response, OrderListResult.class);
				// The whole list is replaced, not appended to, so after a refresh the screen shows
				// exactly what the server returned.
				orderList = result.getData();
				XLog.logd("order list size " + orderList.size());

				adapter.setList(orderList);
				adapter.notifyDataSetChanged();

				// Both the header and footer spinners are stopped whatever gesture started the
				// load, because this callback can't tell a refresh from a first load.
				mListView.stopRefresh();
				mListView.setRefreshTime("刚刚");
				mListView.stopLoadMore();
				// When the current page reaches the total page count there is nothing more to
				// load, so pull-up loading in the footer is switched off.
				if (mCurrentPager == mTotalCount) {
					mListView.setPullLoadEnable(false);
				}

			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
				// On failure the shown list stays as it was. Only the spinners are stopped, so the
				// list does not stay in a loading state.
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the XListView header, so rows are offset by one against orderList.
		Order order = orderList.get(position - 1);
		// Only the first good of the order is opened, and its pid is sent as the "goodid" extra.
		OrderGood good = order.getGoods().get(0);
		Intent intent = new Intent(context, GoodlActivity.class);
		intent.putExtra("goodid", good.getPid());
		startActivity(intent);
	}

	@Override
	public void orderSign(Order order) {
		XToast.show(context, "预留操作，暂时不实现");
	}

	@Override
	public void orderDelete(Order order) {
		// The order is cancelled on the server by its order id. On success the whole list is
		// fetched again instead of the row being removed locally.
		ApiService.userOrderCancel(context, order.getOrderid(), new XHttpResponse(this, "取消订单") {
			@Override
			public void onServiceSuccess(String response) {
				XToast.show(MyOrderActivity.this.context,"订单取消成功");
				MyOrderActivity.this.initData();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(MyOrderActivity.this.context,"订单取消失败");
			}
		});
	}

	@Override
	public void orderPay(Order order) {
		XLog.logd("orderPay");
		Intent intent = new Intent(this, OrderPayActivity.class);
		intent.putExtra("order", order);
		// Request code 900 is matched in onActivityResult. OrderPayActivity sets RESULT_OK only in
		// onActionSuccess, so only a completed payment triggers a reload.
		startActivityForResult(intent, 900);
	}

	@Override
	public void orderCommnet(Order order) {
		Intent intent = new Intent(this, OrderCommentActivity.class);
		// This is started without asking for a result, so the list is not reloaded after
		// commenting.
		intent.putExtra("order", order);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancelled pay screen, leaves the list untouched.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 900) {
				initData();
			}
		}
	}

	@Override
	public void onRefresh() {
	
		// A pull-down refresh reloads from scratch with the same request as the first load.
		initData();
	}

	@Override
	public void onLoadMore() {
		
		
	}
}
