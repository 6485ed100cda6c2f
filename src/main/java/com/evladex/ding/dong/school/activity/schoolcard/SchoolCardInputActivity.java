/*
 * Binds a school card number to the child passed in as the "cci" extra. The code button first
 * checks the card number with the server and, only if it is accepted, asks for an SMS code for the
 * user's phone with purpose "bind". The confirm button sends the child's sid, the card number and
 * the code. On success it returns RESULT_OK and closes.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.schoolcard.ChildCardInfo;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

/** 添加校园卡号对话框 
 *
 */
public class SchoolCardInputActivity extends BaseAnnotationActivity {

	//title
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	
	//校园卡号输入栏
	@ViewInject(R.id.cardNumEt)
	private EditText cardNumEt;
	
	//验证码输入栏
	@ViewInject(R.id.codeEt)
	private EditText codeEt;

	private ChildCardInfo cci;
	
	@OnClick(R.id.backImg)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.codeTv)
	public void codeTvClick(View v){
		// The card number is trimmed and must have at least 10 characters before any request. sure
		// checks only that the untrimmed text is not empty.
		String cardnumstring = cardNumEt.getText().toString().trim();
		if(cardnumstring.length()<10){
			XToast.show(context, "校园卡输入不正确");
			return;
		}
		ApiService.bindCheckCard(context, cardnumstring, new XHttpResponse(context,"绑卡时验证卡号") {
			
			@Override
			public void onServiceSuccess(String response) {
				// The SMS code is requested only inside the success callback of the card check, so
				// a rejected card never triggers an SMS.
				ApiService.captcha(context,App.user.getPhone() ,"bind", new XHttpResponse(context,"获取验证码") {
					@Override
					public void onServiceSuccess(String response) {
						XToast.show(context, "短信已发送");
					}
					
					@Override
					public void onServiceFail(String error) {
						XToast.show(context, error);
					}
				});
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
	
	@OnClick(R.id.sure)
	public void sure(View v){
		String cardnum = cardNumEt.getText().toString();
		if(cardnum.length()==0){
			XToast.show(context, "请输入校园卡号");
			return;
		}
		String code = codeEt.getText().toString();
		if(code.length()==0){
			XToast.show(context, "请输入验证码");
			return;
		}
		// cci comes from the intent in onCreate, so the caller must supply the "cci" extra.
		ApiService.cardBind(context, cci.getSid(), cardnum, code, new XHttpResponse(this,"绑定校园卡") {
			
			@Override
			public void onServiceSuccess(String response) {
				XToast.show(context, "绑定成功");
				// RESULT_OK tells the screen that started this one that the binding succeeded.
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, "绑定失败");
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cci = (ChildCardInfo) getIntent().getSerializableExtra("cci");
		setContentView(R.layout.dialog_card_num);
		initView();
	}
	
	private void initView() {
		titleTv.setText("校园卡绑定");
	}
}
