/*
 * Builds the interest-circle tab: it sets the title, hides the left icon, and wires five tiles.
 * The story and question tiles open their screens only when `App.user` is set and otherwise show a
 * "user not logged in" toast. The international and pageCut tiles show a coming-soon dialog with a
 * name, text and image. The more tile only logs.
 */
package com.evladex.ding.dong.school.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.classgroup.ClassGroupActivity;
import com.evladex.ding.dong.school.activity.interest.InterestMainActivity;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;

public class InterestFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interest, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		ImageView leftIv = (ImageView) view.findViewById(R.id.leftIV);
		titleTv.setText("叮咚校园圈");
		// The left icon is hidden here and gets no click listener, so this tab has no pop-up menu.
		leftIv.setVisibility(View.INVISIBLE);
		view.findViewById(R.id.storyView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						story();
					}
				});
		view.findViewById(R.id.questionView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						question();
					}
				});
		view.findViewById(R.id.pageCutView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pageCut();
					}
				});
		view.findViewById(R.id.internationalView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						international();
					}
				});
		view.findViewById(R.id.moreView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						more();
					}
				});
	}

	protected void more() {
		XLog.logd("more");
	}

	protected void international() {
		XLog.logd("international");
		// Shows the coming-soon dialog with the `tongcheng` image; no login is needed, unlike
		// story and question.
		showEDialog("同城圈", "近期开放使用，敬请期待", R.drawable.tongcheng);
	}

	protected void pageCut() {
		XLog.logd("pageCut");
		String text = "大家一起约玩，闲置物品赠送+置换，晒荣誉，晒表扬......尽在叮咚校园圈,近期开放使用，敬请期待";
		// Uses the same dialog as `international`, with a longer description and the `xiaoyuan`
		// image.
		showEDialog("校园圈", text, R.drawable.xiaoyuan);
	}

	/**
	 * Opens the class group screen; the login check here shows a different toast text from the
	 * home tab's check.
	 */
	protected void question() {
		XLog.logd("question");
		if (App.user == null) {
			XToast.show(context, "用户未登录");
		} else {
			startBActivitySimple(ClassGroupActivity.class);
		}
	}

	protected void story() {
		XLog.logd("story");
		if (App.user == null) {
			XToast.show(context, "用户未登录");
		} else {
			startBActivitySimple(InterestMainActivity.class);
		}
	}

	/**
	 * Builds a new themed dialog on each call from `dialog_interest`, filling the name, text and
	 * image resource passed in.
	 */
	private void showEDialog(String name, String text, int res) {
		// Declared `final` so the anonymous close listener can capture it and dismiss this same
		// dialog.
		final Dialog dialog = new Dialog(context,R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_interest, null);
		TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
		TextView textTv = (TextView) view.findViewById(R.id.textVTV);
		ImageView imageIv = (ImageView) view.findViewById(R.id.imageIv);
		View closeView = view.findViewById(R.id.closeView);
		nameTv.setText(name);
		textTv.setText(text);
		imageIv.setImageResource(res);
		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The content is set before `show()`, so the dialog opens already filled.
		dialog.setContentView(view);
		dialog.show();
	}
}
