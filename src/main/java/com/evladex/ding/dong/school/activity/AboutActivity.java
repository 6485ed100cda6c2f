/*
 * Shows an about screen and loads its text from the server. onCreate sets the layout, which
 * injects the annotated views through the base class, then fills the title and version label and
 * starts getData. On a successful reply the JSON becomes an AboutResult, and its About is kept in
 * the about field. The two info rows read that field and open AboutInstrotionActivity with a title
 * and content extra. Until the reply arrives they do nothing.
 */
package com.evladex.ding.dong.school.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.About;
import com.evladex.ding.dong.school.entry.jsondata.AboutResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XSystemUtils;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

public class AboutActivity extends BaseAnnotationActivity {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.updateVersionTv)
    private TextView updateVersionTv;
    @ViewInject(R.id.appInfo)
    private View appInfo;
    @ViewInject(R.id.updateInfo)
    private View updateInfo;
    private About about;
    @OnClick(R.id.backView)
    public void back(View v){
    	finish();
    }
    @OnClick(R.id.phoneView)
    public void call(View v){
		// ACTION_CALL places the call at once rather than opening the dialer, which Android only
		// allows with the call-phone permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));        
        startActivity(intent);
    }
    @OnClick(R.id.appInfo)
    public void appInfo(View v){
		// about stays null until getData succeeds, so taps made before then are dropped.
		if (about == null) {
			return;
		}
		Intent intent = new Intent(context,AboutInstrotionActivity.class);
		intent.putExtra("title", "简介");
		intent.putExtra("content", about.getAppInfo());
		startActivity(intent);
    }
    @OnClick(R.id.updateInfo)
    public void updateInfo(View v){
		if (about == null) {
			return;
		}
		Intent intent = new Intent(context,AboutInstrotionActivity.class);
		intent.putExtra("title", "更新说明");
		intent.putExtra("content", about.getUpdateInfo());
		startActivity(intent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titleTv.setText("关于");
        // Keeps the label text from the layout and appends the installed version name in
        // parentheses.
        updateVersionTv.setText(updateVersionTv.getText().toString()+"("+XSystemUtils.getVersionName(context)+")");
        getData();
	}
	/**
	 * Empty hook run after the data loads; a subclass can override it to draw the About fields.
	 */
	protected void resetView(About about){
		
	}
	
	private void getData(){
		ApiService.about(context, new XHttpResponse(context,"关于") {
			
			@Override
			public void onServiceSuccess(String result) {
				AboutResult aboutResult = GsonUtils.fromJson(result, AboutResult.class);
				// Stored before resetView so the click handlers can use the same object
				// afterwards.
				about = aboutResult.getData();
				resetView(about);
			}
			
			@Override
			public void onServiceFail(String result) {
				
			}

			@Override
			public void onServiceTokenError() {
				
			}
		});
	}
}
