/*
 * Shows one class-group topic, identified by the "topicid" intent extra, as two tabs (a detail
 * fragment and a comment fragment) that share one container, plus a dialog for posting a comment.
 * onCreate reads the id, takes back any fragments the manager still holds under their tags, then
 * selects tab 0. setTabSelection resets both tab labels, hides the fragments that exist, and shows
 * the chosen one or creates it with the id as "pid". publishComment sends the dialog text; on
 * success it closes the dialog and asks the comment fragment to reload.
 */
package com.evladex.ding.dong.school.activity.classgroup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

public class ClassGroupTopicDetailActivity extends BaseAnnotationActivity {

	@ViewInject(R.id.detailTv)
	private TextView detailTv;
	@ViewInject(R.id.commentTv)
	private TextView commentTv;

	@OnClick(R.id.leftIV)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.detailTv)
	public void detail(View v) {
		setTabSelection(0);
	}

	@OnClick(R.id.commentTv)
	public void comment(View v) {
		setTabSelection(1);
	}

	private   Dialog dialog;

	@OnClick(R.id.rightIV)
	public void showSendComment(View v){
		// Each tap builds a new dialog and overwrites the field, so publishComment's success
		// callback and onDestroy reach only the latest one.
		dialog = new Dialog(this,R.style.DialogTheme);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_send_comment, null);
		dialog.setContentView(view);
		final EditText contentEt=(EditText)view.findViewById(R.id.contentEt);

		view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content=contentEt.getText().toString();
				XLog.logd(content);
				// The text is sent as typed, empty text included. The dialog stays open until the
				// request succeeds.
				publishComment(content);
			}
		});

		//获取默认显示屏
		android.view.Display d = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = d.getWidth(); //获取屏幕的宽度
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// For example, a display 1080 pixels wide gives (int)(1080*0.8) = 864 pixels of dialog
		// width.
		p.width = (int) (screenWidth*0.8);//宽度为屏幕宽度的0.8
		dialogWindow.setAttributes(p);
		dialog.show();
	}

	protected void publishComment(String content) {
		ApiService.submitClassGropTopicComment(context, pid,content,null,
				new XHttpResponse(context, "提交评价") {
					@Override
					public void onServiceSuccess(String response) {
						if(dialog!=null)dialog.dismiss();
						// The comment fragment exists only once tab 1 has been opened or was taken
						// back by tag; before that there is no list to refresh.
						if(commentFragment!=null){
							commentFragment.refreshComment();
						}
						XToast.show(context,"评价成功");
					}

					@Override
					public void onServiceFail(String error) {
						XToast.show(context,"评价失败");
					}
				});
	}

	private FragmentManager fragmentManager;
	private String pid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classgroup_topic_detail);
		// This is null when the intent lacks the extra, and it is then passed on unchanged to both
		// fragments and to the comment request.
		pid = getIntent().getStringExtra("topicid");
		fragmentManager = getSupportFragmentManager();
		// After a recreation (e.g. a rotation) the manager has put back the tabs' fragments: reuse
		// them, so that no second copy is added over them.
		detailFragment = (CGTDetailFragment) fragmentManager.findFragmentByTag("detail");
		commentFragment = (CGTCommentFragment) fragmentManager.findFragmentByTag("comment");
		setTabSelection(0);
	}

	/**
	 * Each field is null until its tab is first shown or its fragment is found by tag. A non-null
	 * value means the fragment is already added, so it is only shown or hidden and never added
	 * again.
	 */
	private CGTDetailFragment detailFragment;
	private CGTCommentFragment commentFragment;

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 *
	 * @param index
	 *            每个tab页对应的下标。0表示详情，1表示评论。
	 */
	public void setTabSelection(int index) {
		// 每次选中之前先清除掉上次的选中状态
		clearSelection();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Any other index leaves both labels unselected and every fragment hidden, and the empty
		// transaction is still committed.
		switch (index) {
			case 0:
				// 当点击了详情tab时，改变控件的文字和颜色
				detailTv.setTextColor(Color.parseColor("#ffea00"));
				detailTv.setText(" ● 详情");
				if (detailFragment == null) {
					// 如果CGTDetailFragment为空，则创建一个并添加到界面上
					detailFragment = new CGTDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("pid", pid);
					detailFragment.setArguments(bundle);
					// This tag must match the one onCreate looks up, or a recreated activity would
					// add a second detail fragment.
					transaction.add(R.id.gct_content, detailFragment, "detail");
				} else {
					// 如果CGTDetailFragment不为空，则直接将它显示出来
					transaction.show(detailFragment);
				}
				break;
			case 1:
				// 当点击了评论tab时，改变控件的文字和颜色
				commentTv.setTextColor(Color.parseColor("#ffea00"));
				commentTv.setText(" ● 评论");
				if (commentFragment == null) {
					// 如果CGTCommentFragment为空，则创建一个并添加到界面上
					commentFragment = new CGTCommentFragment();
					Bundle bundle = new Bundle();
					bundle.putString("pid", pid);
					commentFragment.setArguments(bundle);
					// The "comment" tag pairs with the lookup in onCreate, as the detail tag does.
					transaction.add(R.id.gct_content, commentFragment, "comment");
				} else {
					// 如果CGTCommentFragment不为空，则直接将它显示出来
					transaction.show(commentFragment);
				}
				break;

			default:
				break;
		}
		// 使用commitAllowingStateLoss()，避免在onSaveInstanceState之后提交时抛出IllegalStateException
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		detailTv.setTextColor(Color.parseColor("#ffffff"));
		commentTv.setTextColor(Color.parseColor("#ffffff"));
		detailTv.setText("详情");
		commentTv.setText("评论");
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {

		// A fragment that was never created is not in the manager, so it is skipped rather than
		// hidden.
		if (detailFragment != null) {
			transaction.hide(detailFragment);
		}
		if (commentFragment != null) {
			transaction.hide(commentFragment);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed here so that its window does not outlive the activity.
		if(dialog!=null){
			dialog.dismiss();
			dialog=null;
		}
	}
}
