/*
 * Shows an unpaid order and lets the user pay it through one of two channels picked in a dialog.
 * The order arrives as the "order" extra. The dialog's confirm button stores the choice in
 * payMode, then getOrderParams asks the server for payment parameters and passes them to the
 * matching launcher from BasePayActivity. When the base class reports success, RESULT_OK is set
 * and the screen closes, which makes MyOrderActivity reload its list.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BasePayActivity;
import com.evladex.ding.dong.school.entry.usercenter.Order;
import com.evladex.ding.dong.school.entry.usercenter.OrderGood;
import com.evladex.ding.dong.school.entry.usercenter.PayParamsResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.text.DecimalFormat;

public class OrderPayActivity extends BasePayActivity {

	@ViewInject(R.id.textView1)
	private TextView orderNoTv;
	@ViewInject(R.id.rolename)
	private TextView payStateTv;
	@ViewInject(R.id.textView3)
	private TextView timeTv;
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	@ViewInject(R.id.addressTv)
	private TextView addressTv;
	@ViewInject(R.id.textView7)
	private TextView totalPriceTv;
	@ViewInject(R.id.textView6)
	private TextView youhuiTv;
	@ViewInject(R.id.textView4)
	private TextView priceTv;
	@ViewInject(R.id.textView5)
	private TextView countTv;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;

	/**
	 * This is read in onCreate before setContentView, and both initView and getOrderParams need it
	 * to be non-null.
	 */
	private Order order;

	// 0 表示支付宝 1 表示银联
	private String payMode;

	@OnClick(2131427410)
	public void back(View view) {
		finish();
	}

	@OnClick(2131427412)
	public void pay(View view) {
		// Payment always starts with the channel dialog, and nothing is requested until that
		// dialog is confirmed.
		showPaySelectDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		order = (Order) getIntent().getSerializableExtra("order");
		setContentView(R.layout.activity_order_pay);
		initView();
	}

	private void initView() {
		titleTv.setText("继续支付");

		// The price and quantity shown are those of the first good only.
		OrderGood good = order.getGoods().get(0);

		orderNoTv.setText("订单编号:" + order.getOrderid());
		payStateTv.setText(order.getStatedesp());
		nameTv.setText(order.getShopname());
		addressTv.setText("收货地址:暂无此字段");
		totalPriceTv.setText("￥" + order.getTotalprice());

		youhuiTv.setText("无此字段");

		// The pattern keeps at least one integer digit and exactly two decimals, so a price of 5
		// shows as 5.00 and 0.5 as 0.50.
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String price = fnum.format(good.getCurprice());
		priceTv.setText("￥" + price);

		countTv.setText("" + good.getNum());
	}

	public void showPaySelectDialog() {
		final Dialog dialog = new Dialog(this, R.style.DialogTheme);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_pay_select, null);
		dialog.setContentView(view);

		final CheckBox alipayCB = (CheckBox) view.findViewById(R.id.alipayCB);
		final CheckBox unipayCB = (CheckBox) view.findViewById(R.id.unipayCB);

		// The first channel is preselected, so the dialog opens with a choice already made.
		alipayCB.setChecked(true);

		alipayCB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each box sets the other to the opposite state, so exactly one is checked after
				// any click. For example, tapping the checked alipayCB unchecks it and checks
				// unipayCB.
				unipayCB.setChecked(!alipayCB.isChecked());
			}
		});

		unipayCB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alipayCB.setChecked(!unipayCB.isChecked());
			}
		});

		view.findViewById(R.id.sureBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!alipayCB.isChecked() && !unipayCB.isChecked()) {
							XToast.show(context, "请选择支付方式");
						} else {
							dialog.dismiss();

							// payMode must be set here, before getOrderParams reads it to build
							// the request and to pick the launcher.
							if (alipayCB.isChecked()) {
								// 支付宝支付
								payMode = "0";
							}

							if (unipayCB.isChecked()) {
								// 银联支付
								payMode = "1";
							}

							getOrderParams();
						}
					}
				});

		// 获取屏幕宽度
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Display.getWidth gives the screen width in pixels, and the dialog is sized to 80% of it;
		// for example, 1080 px gives 864 px.
		int width = wm.getDefaultDisplay().getWidth();
		Window dialogWindow = dialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) (width * 0.8);
		dialogWindow.setAttributes(lp);

		dialog.show();
	}

	protected void getOrderParams() {
		ApiService.getInterestOrderPayParams(context, order.getOrderid(),
				payMode, new XHttpResponse(this, "获取支付参数") {
					@Override
					public void onServiceSuccess(String response) {
						PayParamsResult result = GsonUtils.fromJson(response,
								PayParamsResult.class);
						final String params = result.getData();

						// payMode picks the launcher: "0" goes to doStartAlipay, and "1" goes to
						// doStartUnionPayPlugin with "01" as its third argument. In both cases the
						// server's params string is passed through unchanged.
						if (payMode.equals("0")) {
							doStartAlipay(params);
						} else if (payMode.equals("1")) {
							doStartUnionPayPlugin(OrderPayActivity.this.context, params, "01");
						}
					}

					@Override
					public void onServiceFail(String error) {

					}
				});
	}

	@Override
	protected void onActionFail() {
		// The base class handling runs first. Failure only logs, so the screen stays open for
		// another try.
		super.onActionFail();
		XLog.loge("支付失败");
	}

	@Override
	protected void onActionSuccess() {
		super.onActionSuccess();
		XLog.logi("支付成功");
		// Setting RESULT_OK before finish() is what makes MyOrderActivity, which started this
		// screen with request code 900, reload its orders.
		setResult(Activity.RESULT_OK);
		finish();
	}
}
