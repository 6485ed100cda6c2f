/*
 * Hosts two notice lists in R.id.main_content and switches between them with two tab buttons:
 * index 0 is the class list and index 1 is SchoolNoticeFragment. Each fragment is added the first
 * time its tab is chosen and is only hidden or shown after that, so a list keeps its loaded pages
 * across tab switches. Users who are not parents get a "+" button that opens WriteNoticeActivity,
 * and an OK result from it reloads every list that exists.
 */
package com.evladex.ding.dong.school.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.utils.general.XLog;

public class NoticeActivity extends BaseAnnotationActivity implements View.OnClickListener {
	/**
	 * tab_chengxin selects index 0 and tab_mingpian selects index 1; the text views turn blue for
	 * the selected tab.
	 */
	private TextView tab_chengxin_text, tab_mingpian_text;
	private View tab_chengxin, tab_mingpian;

	// 用于对Fragment进行管理
	private FragmentManager fragmentManager;
	private TextView titleTv, rightTV;
	/**
	 * Selection indicators: index 0 makes schoolTab visible and index 1 makes classTab visible.
	 */
	private View schoolTab, classTab;
	/**
	 * Request code for the write screen, matched in onActivityResult.
	 */
	private static final int request_write_notice = 107;

	private void initView() {
		tab_chengxin_text = (TextView) findViewById(R.id.tab_chengxin_text);
		tab_mingpian_text = (TextView) findViewById(R.id.tab_mingpian_text);
		tab_chengxin = findViewById(R.id.tab_chengxin);
		tab_mingpian = findViewById(R.id.tab_mingpian);
		titleTv = (TextView) findViewById(R.id.titleTv);
		schoolTab = findViewById(R.id.schoolTab);
		classTab = findViewById(R.id.classTab);
		rightTV = (TextView) findViewById(R.id.rightTV);
		View leftIV = findViewById(R.id.leftIV);
		leftIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WriteNoticeActivity.class);
				// The result is handled in onActivityResult, which reloads both tabs from page 1.
				startActivityForResult(intent, request_write_notice);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initView();
		titleTv.setText("通知");
		fragmentManager = getSupportFragmentManager();
		// After a rotation or a restore the manager brings back the tabs it held: they are used,
		// not new ones added over them.
		classFragment = (ClassNoticeFragment) fragmentManager.findFragmentByTag("class");
		schoolFragment = (SchoolNoticeFragment) fragmentManager.findFragmentByTag("school");
		initViewListener();
		// Opens on the class list; if fragments were restored, both are hidden first and then the
		// class one is shown.
		setTabSelection(0);
		rightTV.setText("+");
		rightTV.setTextSize(40);
		// Parents cannot write notices: the "+" is made invisible but still takes up its space in
		// the title bar.
		if (App.user.getUserRole() == User.UserRole.Parent) {
			rightTV.setVisibility(View.INVISIBLE);
			XLog.logd("+不可见");
		} else {
			rightTV.setVisibility(View.VISIBLE);
			XLog.logd("+可见");
		}
	}

	private void initViewListener() {
		tab_chengxin.setOnClickListener(this);
		tab_mingpian.setOnClickListener(this);
	}

	private SchoolNoticeFragment schoolFragment;
	private ClassNoticeFragment classFragment;

	/**
	 * The order matters: everything is hidden before the chosen tab is shown, otherwise the other
	 * list would stay visible underneath. Fragments are added under the tags "class" and "school"
	 * so that onCreate can find them again. Any index other than 0 or 1 leaves both lists hidden
	 * and both tabs grey.
	 */
	public void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
			case 0:
				schoolTab.setVisibility(View.VISIBLE);
				tab_chengxin_text.setTextColor(Color.parseColor("#297FB8"));
				if (classFragment == null) {
					classFragment = new ClassNoticeFragment();
					Bundle args = new Bundle();
					// 家长看默认孩子的班级，其他人看默认班级
					args.putString("depid", App.user.getCurDepid());
					classFragment.setArguments(args);
					transaction.add(R.id.main_content, classFragment, "class");
				} else {
					transaction.show(classFragment);
				}
				break;
			case 1:
				classTab.setVisibility(View.VISIBLE);
				tab_mingpian_text.setTextColor(Color.parseColor("#297FB8"));
				if (schoolFragment == null) {
					schoolFragment = new SchoolNoticeFragment();
					transaction.add(R.id.main_content, schoolFragment, "school");
				} else {
					transaction.show(schoolFragment);
				}
				break;
		}
		// Commits even if the activity state has already been saved; in that case the tab change
		// may be lost on restore instead of throwing an error.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Returns both tabs to the unselected look before setTabSelection highlights one.
	 */
	private void clearSelection() {
		schoolTab.setVisibility(View.INVISIBLE);
		classTab.setVisibility(View.INVISIBLE);
		tab_chengxin_text.setTextColor(Color.parseColor("#7d7d7d"));
		tab_mingpian_text.setTextColor(Color.parseColor("#7d7d7d"));
	}

	/**
	 * A tab that has not been opened yet has no fragment, so the null checks skip it.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (schoolFragment != null) {
			transaction.hide(schoolFragment);
		}
		if (classFragment != null) {
			transaction.hide(classFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tab_chengxin:
				setTabSelection(0);
				break;
			case R.id.tab_mingpian:
				setTabSelection(1);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("xin", "main onActivityResult");
		// Only lists that already exist are reloaded; a tab not yet opened will load its first
		// page when it is first selected.
		if (Activity.RESULT_OK == resultCode && request_write_notice == requestCode) {
			if (schoolFragment != null) {
				schoolFragment.refresh();
			}
			if (classFragment != null) {
				classFragment.refresh();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
