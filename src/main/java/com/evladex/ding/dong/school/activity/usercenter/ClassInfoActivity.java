/*
 * Hosts two tabs in one container: tab 0 shows ClassInfoFragment under tag "children", and tab 1
 * shows ClassChildFragment under tag "relatives". Each tab click calls setTabSelection. It first
 * resets both tab headers and hides any existing fragment, then highlights the chosen header and
 * either adds its fragment on first use or shows it again. Fragments are kept once created, so
 * switching back shows them as they were, without a new request.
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

public class ClassInfoActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.textTV)
	private TextView titleTv;
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.imgIV)
	private ImageView hide1Iv;
	@ViewInject(R.id.middleLayout)
	private View hide1View;
	
	@ViewInject(R.id.rightLayout)
	private View hide2View;
	
	@ViewInject(R.id.childrenInfoTv)
	private TextView childrenInfoTv;
	@ViewInject(R.id.relativesInfoTv)
	private TextView relativesInfoTv;

	@ViewInject(R.id.childrenTab)
	private View childrenTab;
	@ViewInject(R.id.relativesTab)
	private View relativesTab;


	private FragmentManager fragmentManager;

	/**
	 * Holds the tab 0 fragment, despite the field name. It is null until first selected or found
	 * by tag.
	 */
	private ClassInfoFragment childrenFragment;
	private ClassChildFragment relativesFragment;

	@OnClick(R.id.leftLayout)
	public void back(View view) {
		this.finish();
	}
	@OnClick(R.id.relativesInfo)
	public void relativesInfo(View view) {
		setTabSelection(1);
	}
	@OnClick(R.id.childrenInfo)
	public void childrenInfo(View view) {
		setTabSelection(0);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_info);

		fragmentManager = getSupportFragmentManager();
		// After a recreation (e.g. a rotation) the fragments come back on their own; they are found
		// by their tags, so none is added twice.
		childrenFragment = (ClassInfoFragment) fragmentManager.findFragmentByTag("children");
		relativesFragment = (ClassChildFragment) fragmentManager.findFragmentByTag("relatives");
		// Tab 0 is selected on every create, including a recreation, so a restored tab 1 is hidden
		// again.
		setTabSelection(0);
		initView();

	}

	private void initView() {
		hide1Iv.setVisibility(View.GONE);
		hide1View.setVisibility(View.GONE);
		hide2View.setVisibility(View.GONE);
		backIv.setImageResource(R.drawable.back);
		titleTv.setText("班级信息");

	}

	/**
	 * Any index other than 0 or 1 leaves both headers unselected and both fragments hidden, and
	 * still commits.
	 */
	public void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding both fragments before showing one keeps exactly one of them visible.
		hideFragments(transaction);
		switch (index) {
		case 0:
			childrenInfoTv.setTextColor(Color.parseColor("#ffffff"));
			childrenTab.setVisibility(View.VISIBLE);
			childrenInfoTv.setBackgroundResource(R.drawable.btn_back_blue_select);
			if (childrenFragment == null) {
				childrenFragment = new ClassInfoFragment();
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
				relativesFragment = new ClassChildFragment();
				transaction.add(R.id.useinfo_content, relativesFragment, "relatives");
			} else {
				transaction.show(relativesFragment);
			}
			break;

		default:
			break;
		}
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved, at the risk that this change is lost if that state is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Puts both headers in the unselected style; setTabSelection then restyles only the chosen
	 * one.
	 */
	private void clearSelection() {
		childrenInfoTv.setTextColor(Color.parseColor("#00A6F0"));
		relativesInfoTv.setTextColor(Color.parseColor("#00A6F0"));
		childrenTab.setVisibility(View.INVISIBLE);
		relativesTab.setVisibility(View.INVISIBLE);
		childrenInfoTv.setBackgroundResource(R.drawable.btn_back_blue_normal);
		relativesInfoTv.setBackgroundResource(R.drawable.btn_back_blue_normal);
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (childrenFragment != null) {
			transaction.hide(childrenFragment);
		}
		if (relativesFragment != null) {
			transaction.hide(relativesFragment);
		}

	}
}
