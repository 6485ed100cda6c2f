/*
 * Splash screen that waits two seconds, then logs in again with saved credentials and routes to
 * the ad, main or login screen. onCreate first writes the app icon to a file if it is absent and
 * starts push, then schedules that check. login() sends the stored name and password. A token
 * error triggers getToken, and its result comes back through afterGetToken, which calls login()
 * again or gives up. Push is resumed and tagged only on success, and it is stopped on destruction
 * when no user has been set.
 */
package com.evladex.ding.dong.school.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.user.LoginActivity;
import com.evladex.ding.dong.school.entry.AdInfo;
import com.evladex.ding.dong.school.entry.LoginInfo;
import com.evladex.ding.dong.school.entry.Role;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.LoginResult;
import com.evladex.ding.dong.school.utils.XPushUtils;
import com.evladex.ding.dong.school.utils.general.SPUtils;
import com.evladex.ding.dong.school.utils.general.XContants;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class WelcomeActivity extends BaseActivity {

	private SharedPreferences sp;
	private Handler handle = new Handler();
	private LoginInfo info;
	private AdInfo adinfo;
	
	
	
	
	private void initJPush(){
		XLog.logd("init jpush");
		JPushInterface.init(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Push stays on after a successful login, which has just resumed it.
		if (App.user == null) {
			JPushInterface.stopPush(getApplicationContext());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		sp = getSharedPreferences("DDGuide",
				Context.MODE_PRIVATE);
		
		checkImage();
		
		initJPush();

		// A saved ad is shown after the automatic login, before the main screen.
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Ad info is read here, before login starts, so the success handler can choose
				// between the ad and main screens.
				adinfo = SPUtils.getAdInfo(context);
				//判断是登录
				info = SPUtils.getLoginInfo(context);
				if (info != null) {
//						登录
					login();
				}else{
					//跳转到登录页面
					Intent intent = new Intent(context,LoginActivity.class);
					// The isLogout flag is passed on every route to the login screen, including
					// the failure paths below.
					intent.putExtra("isLogout", true);
					startActivity(intent);
					finish();
				}
			}
		}, 2000);


	}
	private void checkImage(){
		saveBitmap();
	}
	/**
	 * Writes the bundled icon drawable as a PNG to the path in XContants.ICONIMAGE, creating
	 * parent folders first; an existing file is left as is, and I/O errors are only logged.
	 */
	public void saveBitmap() {
		File f = new File(XContants.ICONIMAGE);
		if (f.exists()) {
			XLog.logd("文件已经存在 path="+XContants.ICONIMAGE);
		}else{
			try {
				f.getParentFile().mkdirs();
				f.createNewFile();
				Bitmap bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
				FileOutputStream out = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
				XLog.logd("已经保存");
			}catch (FileNotFoundException e) {
				e.printStackTrace();
				XLog.loge("FileNotFoundException");
			} 
			catch (IOException e) {
				e.printStackTrace();
				XLog.loge("IOException");
			}
		}
	}
	
	
	/**
	 * Reads the name and password from the LoginInfo loaded in onCreate's delayed task, so info
	 * must be non-null here; afterGetToken also calls this to retry.
	 */
	private void login() {
		String username = info.getLoginName();
		String pass = info.getLoginPass();
		XLog.logi("md5pass(loginPass) loaded");
		ApiService.login(context, username, pass, new XHttpResponse(context, "login") {
			@Override
			public void onServiceTokenError() {
				// A tryTime of zero means no token refresh has been tried yet; the first token
				// error asks for a new token and a second one sends the user to the login screen.
				if (tryTime == 0) {
					tryTime++;
					//token 错误
					getToken("login");
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("isLogout", true);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onServiceSuccess(String response) {
				//设置推送的跳转
				JPushInterface.resumePush(getApplicationContext());
				LoginResult result = GsonUtils.fromJson(response, LoginResult.class);
				User user = result.getData();
				// Setting App.user here keeps onDestroy from stopping push once this screen
				// finishes.
				App.user=user;
				
				// Each role id becomes a string tag, so roles with ids 3 and 5 give tags "3" and
				// "5"; equal ids collapse into one tag in the set.
				Set<String> tags = new HashSet<String>();
				for (int i = 0; i < user.getRoles().size(); i++) {
					Role role = user.getRoles().get(i);
					tags.add(""+role.getRid());//添加角色到标签
				}
				XPushUtils.setJPushAliasTag(context, user.getUserid(),tags);
				
				//跳转到广告页或main
				startBActivitySimple(adinfo != null ? AdvertisementActivity.class : MainActivity.class);
				finish();
			}

			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
				//跳转到登录页面
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("isLogout", true);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void afterGetToken(String tag) {
		// isTokenOK is set by the token request started in onServiceTokenError; the tag passed to
		// it is not checked here.
		if (isTokenOK) {
			login();
		} else {
			//跳转到登录页面
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("isLogout", true);
			context.startActivity(intent);
			finish();
		}
	}

}
