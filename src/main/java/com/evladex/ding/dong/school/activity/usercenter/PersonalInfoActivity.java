/*
 * Hosts two tabs, each backed by a fragment in the useinfo_content container: ChildInfoFragment
 * for index 0 and MyInfoFragment for index 1. setTabSelection resets both tab headers, hides
 * whichever fragments exist, then shows the chosen fragment or adds it, all in one transaction.
 * Each fragment is created on its first selection and kept, so switching tabs hides and shows it
 * instead of recreating it. onCreate looks up both fragments by tag before opening tab 0, so a
 * recreated activity reuses them.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;

public class PersonalInfoActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.childrenInfoTv)
	private TextView childrenInfoTv;
	@ViewInject(R.id.relativesInfoTv)
	private TextView relativesInfoTv;
	@ViewInject(R.id.childrenTab)
	private View childrenTab;
	@ViewInject(R.id.relativesTab)
	private View relativesTab;

	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.middleLayout)
	private View hide1View;
	@ViewInject(R.id.rightLayout)
	private View hide2View;
	@ViewInject(R.id.imgIV)
	private ImageView hide1Iv;
	@ViewInject(R.id.textTV)
	private TextView titleTv;

	// 孩子信息Fragment
	private ChildInfoFragment childrenFragment;

	// 亲友信息Fragment
	private MyInfoFragment relativesFragment;

	/**
	 * This is set in onCreate before the first setTabSelection, which needs it.
	 */
	private FragmentManager fragmentManager;

	@OnClick(2131427709)
	public void back(View view) {
		finish();
	}

	@OnClick(2131427400)
	public void childrenInfo(View view) {
		setTabSelection(0);
	}

	@OnClick(2131427403)
	public void relativesInfo(View view) {
		setTabSelection(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		fragmentManager = getSupportFragmentManager();
		// After a recreation (e.g. a rotation) the fragments come back on their own; they are found
		// by their tags, so none is added twice.
		childrenFragment = (ChildInfoFragment) fragmentManager.findFragmentByTag("children");
		relativesFragment = (MyInfoFragment) fragmentManager.findFragmentByTag("relatives");
		// Tab 0 is selected on every creation, including after recreation, so the previously
		// chosen tab is not restored.
		setTabSelection(0);
		initView();
	}

	private void initView() {
		// Hides the three title-bar views this screen does not use and sets the back icon.
		hide1Iv.setVisibility(View.GONE);
		hide1View.setVisibility(View.GONE);
		hide2View.setVisibility(View.GONE);
		backIv.setImageResource(R.drawable.back);
		// The title is not changed when tab 1 is selected.
		titleTv.setText("孩子信息");
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示孩子信息，1表示亲友信息
	 */
	public void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// An index other than 0 or 1 still clears both headers and hides both fragments, which
		// leaves the container empty.
		switch (index) {
		case 0:
			childrenInfoTv.setTextColor(Color.parseColor("#ffffff"));
			childrenTab.setVisibility(View.VISIBLE);
			childrenInfoTv.setBackgroundResource(R.drawable.btn_back_blue_select);
			
			if (childrenFragment == null) {
				childrenFragment = new ChildInfoFragment();
				// The tag matches the lookup in onCreate, which is how a recreated activity finds
				// this fragment again.
				transaction.add(R.id.useinfo_content, childrenFragment, "children");
			} else {
				transaction.show(childrenFragment);
			}
			break;
		case 1:
			relativesInfoTv.setTextColor(Color.parseColor("#ffffff"));
			relativesTab.setVisibility(View.VISIBLE);
			relativesInfoTv.setBackgroundResource(R.drawable.btn_back_blue_select);
			
			if (relativesFragment == null) {
				relativesFragment = new MyInfoFragment();
				transaction.add(R.id.useinfo_content, relativesFragment, "relatives");
			} else {
				transaction.show(relativesFragment);
			}
			break;
		}
		// commitAllowingStateLoss lets the switch run even after the activity state has been
		// saved, but such a change may be lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Both headers go back to the unselected colour and background with their indicator
		// hidden. setTabSelection then restyles only the chosen one.
		childrenInfoTv.setTextColor(Color.parseColor("#00A6F0"));
		relativesInfoTv.setTextColor(Color.parseColor("#00A6F0"));
		childrenTab.setVisibility(View.INVISIBLE);
		relativesTab.setVisibility(View.INVISIBLE);
		
		childrenInfoTv.setBackgroundResource(R.drawable.btn_back_blue_normal);
		relativesInfoTv.setBackgroundResource(R.drawable.btn_back_blue_normal);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks skip fragments that have not been created yet, such as MyInfoFragment
		// before tab 1 is first opened.
		if (childrenFragment != null) {
			transaction.hide(childrenFragment);
		}
		if (relativesFragment != null) {
			transaction.hide(relativesFragment);
		}
	}

}
