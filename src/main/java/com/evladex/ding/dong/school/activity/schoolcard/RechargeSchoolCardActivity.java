/*
 * Lets a parent top up a child's school card. It shows the selected child's balance and monthly
 * spend, takes an amount, gets payment parameters from the server and starts the payment flow
 * inherited from BasePayActivity. onCreate picks the first child and adds the one payment mode,
 * then initView and initData run; initData fills cbiList and finds the current child's row by sid.
 * The child and pay-mode dialogs change children and payIndex, which recharge and the bill and
 * call list screens read, and onActionSuccess reloads the balances.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BasePayActivity;
import com.evladex.ding.dong.school.adapter.ChildSelectAdapter;
import com.evladex.ding.dong.school.adapter.PaymodeSelectAdapter;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.Paymode;
import com.evladex.ding.dong.school.entry.schoolcard.ChildBalanceInfo;
import com.evladex.ding.dong.school.entry.schoolcard.ChildBalanceInfoResult;
import com.evladex.ding.dong.school.entry.usercenter.PayParamsResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RechargeSchoolCardActivity extends BasePayActivity {

	// title
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	// 学生姓名
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	
	//箭头1
	@ViewInject(R.id.arrow1)
	private View arrow1;
	
	//余额
	@ViewInject(R.id.balanceTv)
	private TextView balanceTv;
	
	//金额输入
	@ViewInject(R.id.moneyEt)
	private EditText moneyEt;
	
	//每月消费金额
	@ViewInject(R.id.monthpayTv)
	private TextView monthpayTv;
	
	//支付方式
	@ViewInject(R.id.paymodeTv)
	private TextView paymodeTv;
	
	@ViewInject(R.id.arrow13)
	private View arrow13;
	

	

	/**
	 * Filled by initData from the server. childIndex points into this list, not into App.user's
	 * children, and the two are matched by sid; it is -1 while the current child has no entry.
	 */
	private ArrayList<ChildBalanceInfo> cbiList = new ArrayList<ChildBalanceInfo>();

	/**
	 * Position of the current child's row in cbiList. Both initData and the child dialog recompute
	 * it by matching sid.
	 */
	private int childIndex = -1;

	/**
	 * The selected child. Its sid goes to the payment request, and the whole object is passed as
	 * the "child" extra to the list screens.
	 */
	private Children children;

	// 当前支付方式
	private int payIndex = 0;

	/**
	 * After onCreate this holds only alipay. Because of that, initView hides arrow13 and
	 * showPaymodeSelect returns at once.
	 */
	private ArrayList<Paymode> paymodes = new ArrayList<Paymode>();

	/**
	 * Pid 0 is the value that makes recharge take the doStartAlipay branch.
	 */
	private Paymode alipay = new Paymode(0, "支付宝支付");

	private double money;

	@OnClick(R.id.backImg)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.rechargeBtn)
	public void recharge(View v) {
		// The empty text is rejected before parsing. After that, amounts above 50 and exactly 0
		// are refused. For example, "50" passes and "50.01" is refused.
		if(moneyEt.getText().toString().equals("")){
			XToast.show(context, "金额不能为空");
		}else{
			double money =Double.parseDouble(moneyEt.getText().toString()) ;
			if(money>50){
				XToast.show(context, "一次充值不能超过50元");
			}else if(money==0){
				XToast.show(context, "金额不能为0");
			}else{
				// The data string of the response goes unchanged to the payment call chosen by
				// payIndex: 0 goes to doStartAlipay, and 1 goes to doStartUnionPayPlugin with
				// "01". Any other index starts nothing.
				ApiService.getPhonePayParams(context, children.getSid(),payIndex,money,new XHttpResponse(this, "获取电话支付参数") {
					@Override
					public void onServiceSuccess(String response) {
						XLog.loge(payIndex+"支付方式");
						PayParamsResult result = GsonUtils.fromJson(response, PayParamsResult.class);
						String params = result.getData();
						if (payIndex == 0) {
							doStartAlipay(params);
						} else if (payIndex ==1 ) {
							doStartUnionPayPlugin(context, params, "01");
						}
					}
					@Override
					public void onServiceFail(String error) {

					}
				});
				
			}
			
		}
	}

	@OnClick(R.id.billListTv)
	public void billList(View v) {
		Intent intent = new Intent(this, RechargeBillListActivity.class);
		intent.putExtra("child", children);
		startActivity(intent);
	}

	@OnClick(R.id.callListTv)
	public void callList(View v) {
		Intent intent = new Intent(this, RechargeCallListActivity.class);
		intent.putExtra("child", children);
		startActivity(intent);
	}

	@OnClick(R.id.nameTv)
	public void nameclick(View v) {
		showChildSelct();
	}
	@OnClick(R.id.arrow13)
	public void arrow13click(View v) {
		showPaymodeSelect();
	}
	@OnClick(R.id.paymodeTv)
	public void paymodeclick(View v) {
		showPaymodeSelect();
	}

	@OnClick(R.id.arrow1)
	public void arrow1click(View v) {
		showChildSelct();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_schoolcard);
		// With no children the method returns after setContentView, so initView and initData never
		// run.
		if(App.user.getChildren()==null  || App.user.getChildren().size()==0){
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
			return;
		}
		// The first child is shown first and becomes the default child. initData points childIndex
		// at its row of the server's list.
		children = App.user.getChildren().get(0);
		App.user.setDefaultChild(children);
		// paymodes must be filled before initView, which reads its size to decide whether arrow13
		// is shown.
		paymodes.clear();
		paymodes.add(alipay);
		initView();
		initData();
	}

	private void initView() {
		titleTv.setText("校园卡充值");
		moneyEt.addTextChangedListener(mTextWatcher);
		// arrow1 is shown only for more than one child. This matches showChildSelct, which does
		// nothing for a single child.
		if(App.user.getChildren()==null  || App.user.getChildren().size()==0){
			arrow1.setVisibility(View.INVISIBLE);
		}else{
			if(App.user.getChildren().size()==1){
				arrow1.setVisibility(View.INVISIBLE);
			}else{
				arrow1.setVisibility(View.VISIBLE);
			}
			if(paymodes.size()==1){
				arrow13.setVisibility(View.INVISIBLE);
			}else{
				arrow13.setVisibility(View.VISIBLE);
			}
		}
	}
	private void initData() {
		ApiService.getChildrenBalanceInfo(context, new XHttpResponse(this, "获取钱包余额信息") {

			@Override
			public void onServiceSuccess(String response) {
				XLog.logi("onSuccess hh" + " : " + "response " + response);
				ChildBalanceInfoResult result = GsonUtils.fromJson(response, ChildBalanceInfoResult.class);
				List<ChildBalanceInfo> list = result.getData();
				// An empty or missing list leaves cbiList and childIndex unchanged, so the screen
				// keeps what it showed before.
				if (list == null || list.size() == 0) {
					XLog.loge("list is null ");
				} else {
					cbiList.clear();
					childIndex = -1;
					XLog.logd("list size " + list.size());
					// Every row is kept. If two rows share the current sid, the later one wins,
					// because childIndex is overwritten. The dialog's loop stops at the first
					// match instead.
					for (ChildBalanceInfo cbi : list) {
						if (cbi.getSid().equals(children.getSid())) {
							childIndex = cbiList.size();
						}
						cbiList.add(cbi);
					}
				}
				// resetView also clears moneyEt, so reloading after a payment empties the amount
				// field.
				if (childIndex >= 0) {
					resetView(cbiList.get(childIndex));
				}
			}

			@Override
			public void onServiceFail(String error) {
				Log.e("hh", error);
			}
		});
	}

	@SuppressLint("InflateParams")
	private void showChildSelct() {
		if(App.user.getChildren()==null  || App.user.getChildren().size()==0){
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
			return;
		}
		if(App.user.getChildren().size()==1){
			return;
		}
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_child_select, null);
		roleDialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		ChildSelectAdapter adapter = new ChildSelectAdapter(context, App.user.getChildren());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				roleDialog.dismiss();
				// position indexes App.user.getChildren(), the same list given to the adapter.
				children = App.user.getChildren().get(position);
				App.user.setDefaultChild(children);
				// If no entry has this sid, the child is shown with no balance.
				childIndex = -1;
				for (int i = 0; i < cbiList.size(); i++) {
					if (cbiList.get(i).getSid().equals(children.getSid())) {
						childIndex = i;
						break;
					}
				}
				if (childIndex >= 0) {
					resetView(cbiList.get(childIndex));
				} else {
					nameTv.setText(children.getSname());
					balanceTv.setText("");
					monthpayTv.setText("");
				}
			}
		});
		roleDialog.show();
	}

	private void showPaymodeSelect() {
		if(paymodes.size()==1){
			return;
		}
		final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_paymode_select, null);
		roleDialog.setContentView(view);
		ListView listview = (ListView) view.findViewById(R.id.roleListView);
		PaymodeSelectAdapter adapter = new PaymodeSelectAdapter(context, paymodes, payIndex);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				roleDialog.dismiss();
				// payIndex takes the mode's pid, not its list position, because recharge branches
				// on pid.
				payIndex = paymodes.get(position).getPid();
				paymodeTv.setText(paymodes.get(position).getPname());
			}
		});
		roleDialog.show();
	}

	@Override
	protected void onActionSuccess() {
		super.onActionSuccess();
		initData();
	}
	
	/**
	 * Amounts go through fnum. For example, a balance of 3.5 shows as "3.50".
	 */
	protected void resetView(ChildBalanceInfo cbi) {
		nameTv.setText(cbi.getSname());
		balanceTv.setText(fnum.format(cbi.getBalance()));
		moneyEt.setText("");
		monthpayTv.setText(fnum.format(cbi.getMonthpay()));
	}
	
	/**
	 * At least one integer digit and exactly two decimals, so 0 formats as "0.00".
	 */
	DecimalFormat fnum  = new   DecimalFormat("##0.00");
	
	//对充值输入部分做限制
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A second '.' and everything after it is cut off: "1.2.3" becomes "1.2". With one
			// dot, decimals are capped at two: "12.345" has indexOf 2 and 5-1-2=2... more exactly
			// length 6, 6-1-2=3>2, so it becomes "12.34". Each setText calls the watcher again,
			// and the shortened text passes these checks.
			if(s.toString().contains(".")){
				int  num=0;
				int i;
				for(i=0;i<s.length();i++){
					if(s.charAt(i)=='.'){
						num++;
						if(num==2){
							s=s.toString().subSequence(0, i);
							moneyEt.setText(s);
							moneyEt.setSelection(s.length());
							break;
						}
					}
				}
				if(num>1){
					s=s.toString().subSequence(0, i);
					moneyEt.setText(s);
					moneyEt.setSelection(s.length());
				}else{
					if(s.length()-1-s.toString().indexOf(".")>2){
						s=s.toString().subSequence(0,s.toString().indexOf(".")+3);
						moneyEt.setText(s);
						moneyEt.setSelection(s.length());
					}
				}
			}
			// A lone "." becomes "0.", with the cursor placed after it at position 2.
			if (s.toString().trim().substring(0).equals(".")){
				s= "0"+s;
				moneyEt.setText(s);
				moneyEt.setSelection(2);
			}
			// A leading zero not followed by '.' is kept alone. For example, "05" becomes "0".
			if (s.toString().startsWith("0")&&s.toString().trim().length()>1&&!s.toString().substring(1, 2).equals(".")){
				moneyEt.setText(s.subSequence(0, 1));
				moneyEt.setSelection(1);
				return;	
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
