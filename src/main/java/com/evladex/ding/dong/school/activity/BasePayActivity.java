package com.evladex.ding.dong.school.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.evladex.ding.dong.school.entry.AlipayResult;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * Base for payment screens with two SDK routes. UnionPay is started through UPPayAssistEx, and its
 * result comes back as a "pay_result" extra in onActivityResult. The string-order methods run
 * PayTask on a worker thread and post the raw result to mHandler, which parses it with
 * AlipayResult on the UI thread. Success on either route calls onActionSuccess, which returns
 * RESULT_OK and finishes only when a subclass set isBackRefresh.
 */
public class BasePayActivity extends BaseAnnotationActivity {
	
	/**
	 * 交易模式，生产、开发及调试
	 */
	protected final  String mMode = "00";
	private static final int ALIPAY_PAY_FLAG = 0x01;
	protected boolean isBackRefresh = false;
	
	/**
	 * tn and mode go to the plugin unchanged; the outcome arrives later through onActivityResult.
	 */
	protected void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity,PayActivity.class, null, null, tn, mode);
	}
	
	protected void doStartAlipay(final String orderInfo){
		Runnable payRunnable = new Runnable() {
			public void run() {
				
				PayTask alipay = new PayTask(BasePayActivity.this);
				String result = alipay.pay(orderInfo);
				
				Log.i("xin", "Alipay result=" + result);
				// The result string rides in obj so toasts and finish run on the thread that owns
				// mHandler rather than the worker.
				Message msg = new Message();
				msg.what = ALIPAY_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	
	protected void doStartWechatpay(final String orderInfo){
		Runnable payRunnable = new Runnable() {
			public void run() {
				
				PayTask alipay = new PayTask(BasePayActivity.this);
				String result = alipay.pay(orderInfo);
				
				Log.i("xin", "Alipay result=" + result);
				Message msg = new Message();
				msg.what = ALIPAY_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	
	/**
	 * Created during construction, so it is bound to the UI thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALIPAY_PAY_FLAG: {
				AlipayResult alipayResult = new AlipayResult((String) msg.obj);
				// Three outcomes: success runs onActionSuccess, pending only shows a toast, and
				// anything else runs onActionFail.
				if (alipayResult.isAlipaySuccess() == true) {
					XToast.show(BasePayActivity.this, "支付成功！");
					onActionSuccess();
				}else if(alipayResult.isAlipayConfirm()==true) {
					XToast.show(BasePayActivity.this, "支付结果确认中");
				}else {
					XToast.show(BasePayActivity.this, "支付失败");
					onActionFail();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever the request code, is checked for a UnionPay reply; data without
		// "pay_result" is ignored.
		unionPayCallback(data);
	}
	
	
	private void unionPayCallback(Intent data) {

		/**
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		if (data != null && data.getExtras() != null) {
			String str = data.getExtras().getString("pay_result");
			if (str == null) {
				return;
			}

			// Only success calls a hook; fail and cancel just show a toast.
			if (str.equalsIgnoreCase("success")) {
				XToast.show(this, "支付成功！");
				onActionSuccess();
			} else if (str.equalsIgnoreCase("fail")) {
				XToast.show(this, "支付失败！");
			} else if (str.equalsIgnoreCase("cancel")) {
				XToast.show(this, "您取消了支付");
			}
		}

	}
	
	public void refresh(){
		
	}
	
	protected void onActionSuccess(){
		Log.d("xin","BasePayActivity  onActionSuccess");
		// Defaults to false, so the screen stays open unless a subclass opts in.
		if (isBackRefresh == true){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	protected void onActionFail(){
		
	}
}
