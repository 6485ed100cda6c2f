/*
 * Shows one homework item, loaded by its id, and lets the user contact its teacher, browse its
 * images or delete it. onCreate reads nid and isown from the intent, builds the views in initView,
 * then requests the detail. resetView stores the answer in detail and fills the text views and the
 * image gallery. The SMS and call actions read the teacher's phone from detail and do nothing
 * until it has loaded. Deletion goes through the inner HomeworkPopWindow, which reads the outer
 * isown and closes this screen with RESULT_OK once the server confirms the delete.
 */
package com.evladex.ding.dong.school.activity.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.classgroup.PictrueActivity;
import com.evladex.ding.dong.school.adapter.MShowAdapter;
import com.evladex.ding.dong.school.entry.DownImageEntry;
import com.evladex.ding.dong.school.entry.HomeworkDetail;
import com.evladex.ding.dong.school.entry.HomeworkDetailResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.HoriGridView;

import java.util.ArrayList;

/**
 * The activity is also the gallery's item listener, so a tap on an image opens the full-size
 * viewer.
 */
public class HomeworkDetailActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener{
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.middleLayout)
	private View middleLayout;
	@ViewInject(R.id.textTV)
	private TextView headerTitleTv;
	@ViewInject(R.id.img2IV)
	private ImageView delHomeworkIv;
	@ViewInject(R.id.text2TV)
	private TextView delHomeworkTv;
	@ViewInject(R.id.imgIV)
	private ImageView titleIv;
	/**
	 * These five views are looked up in initView, not injected. titleTv is the body title,
	 * distinct from headerTitleTv, the header title.
	 */
	private TextView titleTv;
	private TextView fromTv;
	private TextView teacherTv;
	private TextView dateTv;
	private TextView contentTv;
	
	/**
	 * The container of the gallery. It is hidden when the homework has no files.
	 */
	private View imageLayout;
	private HoriGridView horiGrid;
	private MShowAdapter mAdapter;
	/**
	 * The adapter shows this list and onItemClick passes it to the viewer, so the positions tapped
	 * in the grid match the entries sent.
	 */
	private ArrayList<String> images;
	/**
	 * Stays null until the detail request succeeds. The contact handlers return early while it is
	 * null.
	 */
	private HomeworkDetail detail;
	/**
	 * The homework id from the intent. It is used both to load the detail and to delete the item.
	 */
	private String nid;
	/**
	 * A value of 1 makes the delete request send option "1". Any other value, including the
	 * default 0 when the extra is missing, sends "0".
	 */
	private int isown;


	@OnClick(R.id.img2Layout)
	public void delHomework(View view) {
		// Each tap builds a new popup bound to nid, and showPopupWindow shows it centred.
		HomeworkPopWindow menu = new HomeworkPopWindow(context,nid);
		menu.showPopupWindow(view);
	}

	@OnClick(R.id.llBack)
	public void back(View view) {
		// Leaving by this button also reports RESULT_OK, the same result a successful delete
		// gives.
		setResult(RESULT_OK);
		finish();
	}

	@OnClick(R.id.mesLayout)
	public void message(View view) {
		if (detail == null)
			return;
		String tphone = detail.getTphone();
		// A missing or empty phone number makes the tap do nothing.
		if (tphone == null || detail.getTphone().length() == 0)
			return;
		// 给老师发送短信
		Uri smsToUri = Uri.parse("smsto:" + tphone);
		// ACTION_SENDTO with an smsto: URI opens a messaging app with the number filled in and an
		// empty body.
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", "");
		startActivity(intent);
	}

	@OnClick(R.id.telLayout)
	public void phone(View view) {
		if (detail == null)
			return;
		String tphone = detail.getTphone();
		if (tphone == null || detail.getTphone().length() == 0)
			return;
		// 电话号码
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tphone));
		// ACTION_CALL places the call directly rather than opening the dialer, and Android
		// requires the CALL_PHONE permission for it.
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);

		Intent intent = getIntent();
		nid = intent.getStringExtra("nid");
		isown= intent.getIntExtra("isown", 0);
		// initView must run first, because resetView, reached from initData, writes to the views
		// and the adapter that initView sets up.
		initView();
		initData(nid);
	}

	private void initData(String nid) {
		ApiService.getHomeworkDetail(context, nid, new XHttpResponse(this,"获取作业详情") {

			@Override
			public void onServiceSuccess(String json) {
				HomeworkDetailResult result = GsonUtils.fromJson(json, HomeworkDetailResult.class);
				HomeworkDetail data = result.getData();
				resetView(data);
			}

			// A failed request is ignored, so detail stays null and the screen keeps the state
			// initView left it in.
			@Override
			public void onServiceFail(String msg) {

			}
		});
	}

	protected void resetView(HomeworkDetail detail) {
		this.detail = detail;
		// The grid is refilled only when files exist. Each file's URL becomes one entry in order,
		// so three files give three URLs.
		if (detail.getFiles() != null && detail.getFiles().size() != 0) {
			images = new ArrayList<String>();
			for (int i = 0; i < detail.getFiles().size(); i++) {
				DownImageEntry entry = detail.getFiles().get(i);
				String path = entry.getUrl();
				images.add(path);
				XLog.logd("i=" + i + ",path=" + path);
			}
			if (images.size() <= 0) {
				imageLayout.setVisibility(View.GONE);
			}
			mAdapter.setList(images);
			mAdapter.notifyDataSetChanged();
		} else {
			// With no files, the gallery is hidden and images keeps the twenty blank entries set
			// in initView.
			imageLayout.setVisibility(View.GONE);
		}

		titleTv.setText(detail.getTitle());
		fromTv.setText("来自:" + detail.getDepname());
		teacherTv.setText(detail.getTname());
		dateTv.setText(detail.getDate());
		contentTv.setText(detail.getContent());

	}

	private void initView() {
		backIv.setImageResource(R.drawable.back);
		// The shared header is reused. The middle area and the left title image are hidden, and
		// the right slot shows only the delete icon, with its text blanked and made invisible.
		middleLayout.setVisibility(View.GONE);
		headerTitleTv.setText("作业详情");

		titleIv.setVisibility(View.GONE);
		delHomeworkTv.setText(" ");
		delHomeworkTv.setVisibility(View.INVISIBLE);
		delHomeworkIv.setImageResource(R.drawable.del);

		// The adapter starts with the twenty single-space entries from testImage until resetView
		// gives it the real URLs.
		images = testImage();
		imageLayout = findViewById(R.id.imageLayout);
		horiGrid = (HoriGridView) findViewById(R.id.imageGallery);
		mAdapter = new MShowAdapter(context, images, horiGrid);
		horiGrid.setAdapter(mAdapter);
		horiGrid.setOnItemClickListener(this);

		// The two arrows move the horizontal grid one step forward or back.
		findViewById(R.id.arrowRight).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				horiGrid.scrollToNext();
			}
		});
		findViewById(R.id.arrowLeft).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				horiGrid.scrollToPre();
			}
		});
		// These views are assigned before onCreate calls initData, because resetView writes to
		// them when the detail arrives.
		titleTv = (TextView) findViewById(R.id.titleTv);
		fromTv = (TextView) findViewById(R.id.fromTv);
		teacherTv = (TextView) findViewById(R.id.teacherTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		contentTv = (TextView) findViewById(R.id.contentTv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The viewer receives the whole image list and the tapped position.
		Intent intent = new Intent(context, PictrueActivity.class);
		intent.putStringArrayListExtra("array", images);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	/**
	 * Builds twenty single-space strings, which are the gallery's starting contents.
	 */
	private ArrayList<String> testImage() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			list.add(" ");
		}
		return list;
	}
	/**
	 * 自定义PopWindow
	 */
	public class HomeworkPopWindow extends PopupWindow {

		/**
		 * 全屏弹窗，点击遮罩层关闭
		 * 
		 * @param context
		 *            上下文
		 */
		@SuppressLint({ "InflateParams", "NewApi" })
		public HomeworkPopWindow(final Activity context) {
			// 获取布局并填充
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// Uses the same layout and mask setup as the delete popup below, but with no animation
			// and no homework id. A tap on the mask layer dismisses it.
			View conentView = inflater.inflate(R.layout.view_popup_delete, null);
			// 获取屏幕的高宽
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置SelectPicPopupWindow的View
			this.setContentView(conentView);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(w);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(h);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			// 设置外层可取消
			this.setOutsideTouchable(true);
			this.update();
			// The fully transparent background leaves the mask, at 0.65 alpha, as the only shading
			// behind the content.
			ColorDrawable dw = new ColorDrawable(0x00000000);
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);

			View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
			tvTitle.setText("删除该作业");

			// 设置遮罩层透明度
			maskView.setAlpha((float) 0.65);

			/**
			 * 设置按钮监听
			 */
			android.view.View.OnClickListener l = new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (v.getId() == R.id.tvTitle) {

					} else if (v.getId() == R.id.llCall) {

					} else if (v.getId() == R.id.llSMS) {

					} else if (v.getId() == R.id.flMaskLayer) {
						dismiss();
					}
				}
			};
			// 设置按钮监听
			conentView.findViewById(R.id.llCall).setOnClickListener(l);
			maskView.setOnClickListener(l);
			conentView.findViewById(R.id.llSMS).setOnClickListener(l);
			conentView.findViewById(R.id.tvTitle).setOnClickListener(l);
			conentView.findViewById(R.id.llAction).setOnClickListener(l);
		}

		/***
		 * 删除作业弹窗，带弹出动画
		 * 
		 * @param context
		 *            上下文
		 * @param nid
		 *            作业id
		 */
		@SuppressLint("NewApi")
		private HomeworkPopWindow(final Activity context,final String nid){
			// 获取布局并填充
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// The constructor is private, but the outer class can still call it. As an inner
			// class, it reads the activity's isown and can call the activity's setResult and
			// finish.
			View conentView = inflater.inflate(R.layout.view_popup_delete, null);
			// 获取屏幕的高宽
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置SelectPicPopupWindow的View
			this.setContentView(conentView);
			// 设置SelectPicPopupWindow弹出窗体的宽
			this.setWidth(w);
			// 设置SelectPicPopupWindow弹出窗体的高
			this.setHeight(h);
			// 设置SelectPicPopupWindow弹出窗体可点击
			this.setFocusable(true);
			// 设置外层可取消
			this.setOutsideTouchable(true);
			this.update();
			ColorDrawable dw = new ColorDrawable(0x00000000);
			// 设置SelectPicPopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 设置SelectPicPopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimationPreview);

			View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
			tvTitle.setText("删除该作业");

			// 设置遮罩层透明度
			maskView.setAlpha((float) 0.65);

			/**
			 * 设置按钮监听
			 */
			android.view.View.OnClickListener l = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The option is worked out on each click from isown at that moment: 1 gives
					// "1", and 0 gives "0".
					String option="0";
					if(isown==1)
						option="1";
					// A tap on the header row is the delete action. The popup closes first, then
					// the request is sent.
					if (v.getId() == R.id.llHeader) {
						dismiss();
						ApiService.homeworkDelete(context, nid,option, new XHttpResponse(context,"deleteHomework") {

							@Override
							public void onServiceSuccess(String json) {
								XToast.show(context, "操作成功");
								// setResult and finish belong to the outer activity, so a
								// successful delete closes the detail screen with RESULT_OK.
								setResult(RESULT_OK);
								finish();
							}

							@Override
							public void onServiceFail(String msg) {
								XToast.show(context, msg);
							}
						});
					} else if (v.getId() == R.id.flMaskLayer) {
						dismiss();
					}
				}
			};
			// 设置按钮监听
			conentView.findViewById(R.id.llHeader).setOnClickListener(l);
			maskView.setOnClickListener(l);
		};

		// 显示窗口
		public void showPopupWindow(View parent) {
			// Acts as a toggle: a call made while the popup is showing dismisses it instead.
			if (!this.isShowing()) {
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}
}
