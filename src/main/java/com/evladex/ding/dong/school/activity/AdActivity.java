package com.evladex.ding.dong.school.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.HomeFragment;
import com.evladex.ding.dong.school.activity.fragment.InterestFragment;
import com.evladex.ding.dong.school.entry.AppVersion;
import com.evladex.ding.dong.school.entry.jsondata.VersionResult;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XSystemUtils;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.utils.update.UpdateService;

/**
 * Hosts four bottom tabs that swap two fragments inside R.id.main_content. onCreate sets the
 * layout, which injects the tab views, keeps the fragment manager, wires the clicks, selects tab 0
 * and then asks the server for the app version. setTabSelection greys every tab, hides any
 * fragment already added, highlights the chosen tab, and adds or shows its fragment in one
 * transaction. Tabs 0 and 2 share homeFragment, and tabs 1 and 3 share interestFragment.
 * versionCheck starts UpdateService when the server version is higher than the local one.
 */
public class AdActivity extends BaseAnnotationActivity implements View.OnClickListener {
	// 定义Fragment页面  
	private HomeFragment homeFragment;  
	private InterestFragment interestFragment;  
	// 底部标签  
	@ViewInject(R.id.tab_chengxin)  
	private View tab_chengxin;  
	@ViewInject(R.id.tab_mingpian)  
	private View tab_mingpian;
	@ViewInject(R.id.tab_chengxin_img) 
	private ImageView tab_chengxin_img; 
	@ViewInject(R.id.tab_chengxin_text)  
	private TextView tab_chengxin_text;  
	@ViewInject(R.id.tab_mingpian_img)  
	private ImageView tab_mingpian_img;  
	@ViewInject(R.id.tab_mingpian_text)  
	private TextView tab_mingpian_text;
	@ViewInject(R.id.tab_chengxin2)  
	private View tab_chengxin2;  
	@ViewInject(R.id.tab_mingpian2)  
	private View tab_mingpian2;
	@ViewInject(R.id.tab_chengxin_img2) 
	private ImageView tab_chengxin_img2; 
	@ViewInject(R.id.tab_chengxin_text2)  
	private TextView tab_chengxin_text2;  
	@ViewInject(R.id.tab_mingpian_img2)  
	private ImageView tab_mingpian_img2;  
	@ViewInject(R.id.tab_mingpian_text2)  
	private TextView tab_mingpian_text2;	

    /**
     * Assigned in onCreate before the first setTabSelection, which depends on it.
     */
    private FragmentManager fragmentManager;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_main);  
		fragmentManager = getSupportFragmentManager();  
		initViewListener();  
		// Runs after setContentView because it touches the injected tab views.
		setTabSelection(0);
		versionCheck();
	}

    private void initViewListener(){
		tab_chengxin.setOnClickListener(this);  
		tab_mingpian.setOnClickListener(this);  
		tab_chengxin2.setOnClickListener(this);  
		tab_mingpian2.setOnClickListener(this);
    }
	/**
	 * An index outside 0 to 3 matches no case, so every tab stays grey and every fragment is
	 * hidden when the transaction commits.
	 */
	public void setTabSelection(int index) {  
		// Resetting all eight icons and labels first means only the chosen tab ends up coloured.
		clearSelection(); 
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();    			 
		// Hiding first means that, of the added fragments, only the one shown below stays visible.
		hideFragments(fragmentTransaction);  
		switch (index) { 
		case 0:
			tab_chengxin_text.setTextColor(Color.parseColor("#00A6F0"));
			tab_chengxin_img.setImageResource(R.drawable.home_b);
			// Each fragment is created and added on its first selection only; later selections
			// just show the same instance, so its state survives tab switches.
			if (homeFragment == null) {  
				// 如果HomeFragment为空，则创建一个并添加到界面上  
				homeFragment = new HomeFragment();  
				fragmentTransaction.add(R.id.main_content, homeFragment);  
			} else {  
				// 如果HomeFragment不为空，则直接将它显示出来  
				fragmentTransaction.show(homeFragment);  
			}  
			break;  
		case 1:  
			tab_mingpian_img.setImageResource(R.drawable.ziyuan_b);
			tab_mingpian_text.setTextColor(Color.parseColor("#00A6F0"));
			if (interestFragment == null) {  
				// 如果InterestFragment为空，则创建一个并添加到界面上  
				interestFragment = new InterestFragment();  
				fragmentTransaction.add(R.id.main_content, interestFragment);  
			} else {  
				// 如果InterestFragment不为空，则直接将它显示出来  
				fragmentTransaction.show(interestFragment);  
			}  
			break;  
		// Highlights the second-row tab but shows the same homeFragment instance as tab 0.
		case 2:
			tab_chengxin_text2.setTextColor(Color.parseColor("#00A6F0"));
			tab_chengxin_img2.setImageResource(R.drawable.tongxun_b);
			if (homeFragment == null) {  
				// 如果HomeFragment为空，则创建一个并添加到界面上  
				homeFragment = new HomeFragment();  
				fragmentTransaction.add(R.id.main_content, homeFragment);  
			} else {  
				// 如果HomeFragment不为空，则直接将它显示出来  
				fragmentTransaction.show(homeFragment);  
			}  
			break;  
		case 3:  
			tab_mingpian_img2.setImageResource(R.drawable.quan_b);
			tab_mingpian_text2.setTextColor(Color.parseColor("#00A6F0"));
			if (interestFragment == null) {  
				// 如果InterestFragment为空，则创建一个并添加到界面上  
				interestFragment = new InterestFragment();  
				fragmentTransaction.add(R.id.main_content, interestFragment);  
			} else {  
				// 如果InterestFragment不为空，则直接将它显示出来  
				fragmentTransaction.show(interestFragment);  
			}  
			break;  
		} 
		// Unlike commit, this does not throw if it runs after the activity state was saved, but
		// the change can be lost if the activity is later restored.
		fragmentTransaction.commitAllowingStateLoss();  
	}
	/** 
	 * 清除掉所有的选中状态。 
	 */  
	private void clearSelection() {
		tab_chengxin_img.setImageResource(R.drawable.home_a);
		tab_mingpian_img.setImageResource(R.drawable.ziyuan_a);
		tab_chengxin_text.setTextColor(Color.parseColor("#999999"));
		tab_mingpian_text.setTextColor(Color.parseColor("#999999")); 
		tab_chengxin_img2.setImageResource(R.drawable.tongxun_a);
		tab_mingpian_img2.setImageResource(R.drawable.quan_a);
		tab_chengxin_text2.setTextColor(Color.parseColor("#999999"));
		tab_mingpian_text2.setTextColor(Color.parseColor("#999999")); 
	}
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction 用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (interestFragment != null) {
			transaction.hide(interestFragment);
		}
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (interestFragment != null) {
			transaction.hide(interestFragment);
		}
	}

	@Override
	public void onClick(View v) {
		// Maps each clicked tab view to the index setTabSelection expects.
		switch (v.getId()) {
		case R.id.tab_chengxin:
			setTabSelection(0);
			break;
		case R.id.tab_mingpian:
			setTabSelection(1);
			break;
		case R.id.tab_chengxin2:
			setTabSelection(2);
			break;
		case R.id.tab_mingpian2:
			setTabSelection(3);
			break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    Log.e("xin", "main onActivityResult");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	//检测APP版本
	private void versionCheck() {
		ApiService.appVersion(context, new XHttpResponse(context, "获取版本信息") {
			@Override
			public void onServiceSuccess(String result) {
				VersionResult versionResult = GsonUtils.fromJson(result, VersionResult.class);
				AppVersion appVersion = versionResult.getData();
				// The version string is parsed as a float and truncated: "3.7" becomes 3, which
				// beats a local 2, while "2.9" also becomes 2 and triggers nothing.
				int webversion =(int) Float.parseFloat(appVersion.getAppVer());
				int version = XSystemUtils.getVersionNumber(context);
				if(webversion > version){
					updateVersion(appVersion.getUrl());
				}
			}

			@Override
			public void onServiceFail(String result) {
				
			}

			@Override
			public void onServiceTokenError() {
				
			}
		});
		
	}
	//更新APP
	protected void updateVersion(String url){
		// Builds an UpdateService for the download URL and lets checkUpdate handle the rest.
		UpdateService updateService=new UpdateService(context, url);
		updateService.checkUpdate();
	}
}
