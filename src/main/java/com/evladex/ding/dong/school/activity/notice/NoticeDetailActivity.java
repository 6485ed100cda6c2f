/*
 * Shows one notice, fetched from the server by its id, with a horizontally scrolling strip of its
 * images, and lets the user text or call the sender and delete the notice. onCreate reads the
 * "nid" and "isown" extras and then calls initView to wire the header and image grid. It then
 * calls initData to request the detail, and the success callback parses the JSON into detail and
 * hands it to resetView to fill the views. The delete icon opens the inner NoticePopWindow, whose
 * confirm row sends a delete request and on success finishes this activity with RESULT_OK. detail
 * stays null until that first request succeeds.
 */
package com.evladex.ding.dong.school.activity.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.classgroup.PictrueActivity;
import com.evladex.ding.dong.school.adapter.MShowAdapter;
import com.evladex.ding.dong.school.entry.ImageFile;
import com.evladex.ding.dong.school.entry.NoticeDetail;
import com.evladex.ding.dong.school.entry.jsondata.NoticeDetailResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.HoriGridView;

import java.util.ArrayList;

public class NoticeDetailActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener {

	/**
	 * Container of the image strip; it is hidden when the notice has no files.
	 */
	private View imageLayout;
	/**
	 * Starts as the 20-entry placeholder list from testImage; resetView replaces it with the
	 * notice's file URLs. onItemClick sends whichever list is current to the viewer.
	 */
	private ArrayList<String> images;
	private HoriGridView horiGrid;
	private MShowAdapter mAdapter;

	private TextView titleTv;
	private TextView fromTv;
	private TextView teacherTv;
	private TextView dateTv;
	private TextView contentTv;
	private NoticeDetail detail;
	/**
	 * Notice id from the "nid" extra; used both for the detail request and for the delete request.
	 */
	private String nid;
	/**
	 * From the "isown" extra, default 0; the delete popup sends option "1" when this is 1 and "0"
	 * otherwise.
	 */
	private int isown;

	@ViewInject(R.id.middleLayout)
	private View middleLayout;
	@ViewInject(R.id.leftIV)
	private ImageView backIv;
	@ViewInject(R.id.textTV)
	private TextView headerTitleTv;
	// 这里不是TV是图片
	@ViewInject(R.id.imgIV)
	private ImageView titleIv;
	@ViewInject(R.id.text2TV)
	private TextView delNoticeTv;

	@ViewInject(R.id.img2IV)
	private ImageView delNoticeIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		Intent i = this.getIntent();
		nid = i.getStringExtra("nid");
		isown = i.getIntExtra("isown", 0);
		initView();
		initData(nid);
	}

	private void initData(String nid) {
		// If the request fails, nothing is done, so the views keep what initView set and the phone
		// and message handlers stay inert because detail is null.
		ApiService.noticeDetail(context, nid, new XHttpResponse(this, "获取通知详情") {
			@Override
			public void onServiceSuccess(String response) {
				NoticeDetailResult result =
						GsonUtils.fromJson(response, NoticeDetailResult.class);
				detail = result.getData();
				resetView(detail);
			}

			@Override
			public void onServiceFail(String error) {
			}
		});
	}

	protected void resetView(NoticeDetail detail) {
		this.detail = detail;
		// A null or empty file list goes to the else branch and hides the whole image area.
		if (detail.getFiles() != null&&detail.getFiles().size()!=0) {
			images = new ArrayList<String>();
			// URLs are added in file order, so an index in images matches the grid position that
			// onItemClick receives.
			for (int i = 0; i < detail.getFiles().size(); i++) {
				ImageFile entry = detail.getFiles().get(i);
				String path = entry.getUrl();
				images.add(path);
				XLog.logd("i=" + i + ",path=" + path);
			}
			if (images.size() <= 0) {
				imageLayout.setVisibility(View.GONE);
			}
			// The fresh list goes to the adapter and the grid redraws, replacing the placeholder
			// entries.
			mAdapter.setList(images);
			mAdapter.notifyDataSetChanged();
		} else {
			imageLayout.setVisibility(View.GONE);
		}
		
		titleTv.setText(detail.getTitle());
		// The source line is the department name after a "来自:" prefix.
		fromTv.setText("来自:" + detail.getDepname());
		teacherTv.setText(detail.getTname());
		dateTv.setText(detail.getDate());
		contentTv.setText(detail.getContent());
	}

	@OnClick(R.id.img2IV)
	public void delNotice(View v) {
		NoticePopWindow menu = new NoticePopWindow(context, nid);
		menu.showPopupWindow(v);
	}

	@OnClick(R.id.leftIV)
	public void back(View v) {
		// Returns RESULT_OK, as a successful delete does.
		setResult(RESULT_OK);
		finish();
	}

	@OnClick(2131427432)
	public void message(View v) {
		// Before the detail arrives, or when the teacher phone is null or empty, a tap does
		// nothing.
		if (detail != null) {
			String tphone = detail.getTphone();
			if (tphone == null || detail.getTphone().length() == 0) {
			} else {
				Uri smsToUri = Uri.parse("smsto:" + tphone);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				// Opens the SMS app addressed to the teacher with an empty prefilled body.
				intent.putExtra("sms_body", "");
				startActivity(intent);
			}
		}
	}

	@OnClick(2131427415)
	public void phone(View v) {
		// Same guard as message; with a number present it starts a direct call with ACTION_CALL
		// rather than opening the dialer.
		if (detail != null) {
			String tphone = detail.getTphone();
			if (tphone == null || detail.getTphone().length() == 0) {
			} else {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ tphone));
				startActivity(intent);
			}
		}
	}

	private void initView() {
		// The shared header layout is reused here: the back arrow is on the left, a plain text
		// title sits in the middle, and the delete icon is on the right.
		backIv.setImageResource(R.drawable.back);
		middleLayout.setVisibility(View.GONE);
		headerTitleTv.setText("通知详情");
		titleIv.setVisibility(View.GONE);
		delNoticeTv.setText(" ");
		// INVISIBLE, unlike GONE, keeps the empty text's space in the header.
		delNoticeTv.setVisibility(View.INVISIBLE);
		delNoticeIv.setImageResource(R.drawable.del);
		// Placeholders let the adapter and grid be built now, before any data exists.
		images = testImage();
		imageLayout = findViewById(R.id.imageLayout);
		horiGrid = (HoriGridView) findViewById(R.id.imageGallery);
		// The adapter also receives the grid view itself.
		mAdapter = new MShowAdapter(context, images, horiGrid);
		horiGrid.setAdapter(mAdapter);
		horiGrid.setOnItemClickListener(this);

		// The arrow buttons page the strip one step forward or back through HoriGridView.
		findViewById(R.id.arrowRight).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						horiGrid.scrollToNext();
					}
				});

		findViewById(R.id.arrowLeft).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						horiGrid.scrollToPre();
					}
				});

		titleTv = (TextView) findViewById(R.id.titleTv);
		fromTv = (TextView) findViewById(R.id.fromTv);
		teacherTv = (TextView) findViewById(R.id.teacherTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		contentTv = (TextView) findViewById(R.id.contentTv);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, PictrueActivity.class);
		// The full URL list and the tapped index are passed under "array" and "position", the same
		// keys NoticeDetailActivity2 uses.
		intent.putStringArrayListExtra("array", images);
		intent.putExtra("position", position);
		startActivity(intent);

	}

	// 占位图片列表，数据加载后替换
	private ArrayList<String> testImage() {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			list.add(" ");
		}
		return list;
	}

	/**
	 * This is an inner, non-static class so that its click handler can read isown and set the
	 * result of the enclosing activity and finish it.
	 */
	public class NoticePopWindow extends PopupWindow {

		/**
		 * Builds the same full-screen popup as the private constructor but with no animation
		 * style; in its click handler only a tap on the mask layer has an effect, which is to
		 * dismiss.
		 */
		public NoticePopWindow(Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View conentView = inflater.inflate(R.layout.view_popup_delete,
					null);
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置PopupWindow的View
			this.setContentView(conentView);
			// 设置PopupWindow弹出窗体的宽
			this.setWidth(w);
			// 设置PopupWindow弹出窗体的高
			this.setHeight(h);
			// 设置PopupWindow弹出窗体可点击
			this.setFocusable(true);
			// Being focusable and touchable outside, with a background drawable set, lets the
			// popup take back-key and outside-touch dismissal; the drawable is fully transparent
			// so the mask view alone dims the screen.
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个ColorDrawable颜色为透明
			ColorDrawable dw = new ColorDrawable(0x00000000);
			// 设置PopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);
			
			View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView tvTitle = (TextView) conentView
					.findViewById(R.id.tvTitle);
			tvTitle.setText("删除该通知");
			// At 0.65 alpha the mask layer lets the activity show through dimmed behind the menu.
			maskView.setAlpha((float) 0.65);

			View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.tvTitle) {
					} else if (v.getId() == R.id.llSMS) {
					} else if (v.getId() == R.id.flMaskLayer) {
						dismiss();
					}

				}
			};
			conentView.findViewById(R.id.llCall).setOnClickListener(l);
			maskView.setOnClickListener(l);
			conentView.findViewById(R.id.llSMS).setOnClickListener(l);
			conentView.findViewById(R.id.tvTitle).setOnClickListener(l);
			conentView.findViewById(R.id.llAction).setOnClickListener(l);
		}

		/**
		 * Used by delNotice; it captures nid for the delete request.
		 */
		private NoticePopWindow(Activity context, final String nid) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View conentView = inflater.inflate(R.layout.view_popup_delete,
					null);
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置PopupWindow的View
			this.setContentView(conentView);
			// 设置PopupWindow弹出窗体的宽
			this.setWidth(w);
			// 设置PopupWindow弹出窗体的高
			this.setHeight(h);
			// 设置PopupWindow弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个ColorDrawable颜色为透明
			ColorDrawable dw = new ColorDrawable(0x00000000);
			// 设置PopupWindow弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 设置PopupWindow弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimationPreview);
			View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView tvTitle = (TextView) conentView
					.findViewById(R.id.tvTitle);
			tvTitle.setText("删除该通知");
			maskView.setAlpha((float) 0.65);

			View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The option sent is "1" when the viewer owns the notice (isown == 1) and "0"
					// in every other case, so an isown of 2 also sends "0".
					String option="0";
					if(isown==1){
						option="1";
					}
					if (v.getId() == R.id.llHeader) {
						// The popup closes before the request is sent, so a failure shows only the
						// toast while the detail screen stays open.
						dismiss();
						// delete
						ApiService.noticeDelete(context, nid, option,
								new XHttpResponse(context, "deleteNotice") {
									@Override
									public void onServiceSuccess(String response) {
										XToast.show(context, "操作成功");
										// RESULT_OK tells the caller a delete happened; back()
										// also returns RESULT_OK.
										NoticeDetailActivity.this.setResult(RESULT_OK);
										NoticeDetailActivity.this.finish();
									}

									@Override
									public void onServiceFail(String error) {
										// The server's error text is shown and the activity is not
										// finished.
										XToast.show(context, error);
									}
								});

					} else if (v.getId() == R.id.flMaskLayer) {
						dismiss();
					}

				}
			};
			// Only the header row (confirm delete) and the mask (cancel) get listeners in this
			// variant.
			conentView.findViewById(R.id.llHeader).setOnClickListener(l);
			conentView.findViewById(R.id.flMaskLayer).setOnClickListener(l);
		}

		/**
		 * 显示popupWindow，已显示时关闭
		 * 
		 * @param parent
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				// 居中显示popupwindow
				this.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

}
