/*
 * Shows one leave note, chosen by the "mid" string extra, and lets the user act on it according to
 * the role in App.user. onCreate reads mid, initView binds the views and shows either the parent
 * or the teacher part of the layout, and initData fetches the note so that resetView can fill the
 * text and store it in detail. Parents can text or call the number in detail; teachers can send a
 * reply, and back also re-sends the current reply before closing. The delete icon opens
 * LeavePopWindow, whose header row deletes the note and closes the screen with RESULT_OK. initView
 * must run before any fetched data arrives, because resetView writes to views that initView looks
 * up.
 */
package com.evladex.ding.dong.school.activity.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.LeaveDetail;
import com.evladex.ding.dong.school.entry.LeaveDetailResult;
import com.evladex.ding.dong.school.entry.User.UserRole;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

public class LeaveDetailActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.leftIV)
	private ImageView backIv;

	@ViewInject(R.id.middleLayout)
	private View middleLayout;
	@ViewInject(R.id.textTV)
	private TextView headerTitleTv;
	@ViewInject(R.id.imgIV)
	private ImageView titleIv;
	

	@ViewInject(R.id.img2IV)
	private ImageView delLeaveIv;
	@ViewInject(R.id.text2TV)
	private TextView delLeaveTv;


	/**
	 * Not the same field as headerTitleTv above, the bar title: titleTv shows the note's own
	 * title and is looked up in initView.
	 */
	private TextView titleTv;
	/**
	 * These views, like titleTv, are null until initView looks them up with findViewById.
	 */
	private TextView toTv;
	private TextView teacherTv;
	private TextView dateTv;
	private TextView leaveContentTv;
	private TextView rContentTv; //家长端，回复内容
	private EditText rContentEt; //老师端，回复内容编辑框
	private TextView leaveChildTv;

	@ViewInject(R.id.parentView)
	private View parentView;
	@ViewInject(R.id.teacherView)
	private View teacherView;
	
	private Button sureBtn;

	/**
	 * Stays null until noteDetail succeeds; message, phone and back all check for that.
	 */
	private LeaveDetail detail;
	/**
	 * The note id taken from the intent extra; every API call in this class is sent with it.
	 */
	private String mid;
	
	@OnClick(R.id.img2IV)
	public void delLeave(View v){
		// A new popup is built on every click, so showPopupWindow always takes its show branch
		// here.
		LeaveDetailActivity.LeavePopWindow menu = new LeavePopWindow(context,mid);
		menu.showPopupWindow(v);
	}
	@OnClick(R.id.textMSG)
	public void message(View v) {
		// Before the detail has loaded, or when the phone is null or empty, the tap does nothing.
		if (detail != null) {
			String tphone = detail.getPhone();
			if (tphone != null && detail.getPhone().length() != 0) {
				Uri smsToUri = Uri.parse("smsto:" + tphone);
				Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
						smsToUri);
				intent.putExtra("sms_body", "");
				// Opens the SMS composer addressed to the note's phone with an empty body.
				startActivity(intent);
			}
		}
	}
	

	@OnClick(R.id.textPHONE)
	public void phone(View v) {
		if (detail != null) {
			String tphone = detail.getPhone();
			if (tphone != null && detail.getPhone().length() != 0) {
				// ACTION_CALL dials at once rather than opening the dialer, which on Android needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + tphone));
				startActivity(intent);
			}
		}
	}

	
	@OnClick(R.id.sureBtn)
	public void sure(View v) {
		submit();
	}
	/**
	 * 老师，回复家长按钮点击事件
	 */
	private void submit(){
		String content = rContentEt.getText().toString();
		// Only an exactly empty string is refused; text made only of spaces is still sent.
		if(content.equals("")){
			XToast.show(context, "回复内容不能为空");
		}else{		
			// On success the caller gets RESULT_OK and the screen closes; on failure a toast is
			// shown and the typed text stays in place.
			ApiService.noteReply(context, mid, content, new XHttpResponse(LeaveDetailActivity.this,"获取假条详情") {
				@Override
				public void onServiceSuccess(String response) {
					XToast.show(LeaveDetailActivity.this.context, "回复成功");
					LeaveDetailActivity.this.setResult(Activity.RESULT_OK);
					LeaveDetailActivity.this.finish();
				}
				@Override
				public void onServiceFail(String error) {
					XToast.show(LeaveDetailActivity.this.context, "回复失败");					
				}
			});
		}
	}

	@OnClick(R.id.leftIV)
	public void back(View v) {
		// A teacher leaving sends the reply again (" " when there is none yet) before closing, so
		// an existing reply is kept; the screen closes whether that call succeeds or fails. Before
		// the detail has loaded its reply is unknown, so nothing is sent and the screen closes.
		// Parents close at once. For any other role nothing finishes.
		this.setResult(Activity.RESULT_OK);
		// && binds tighter than ||, so this reads Parent || (Teacher && detail == null).
		if(App.user.getUserRole() == UserRole.Parent || App.user.getUserRole() == UserRole.Teacher && detail == null){
			this.finish();
		}else if(App.user.getUserRole() == UserRole.Teacher){
			// For example, a stored reply "ok" is sent again as "ok", while a null or empty reply
			// becomes a single space.
			String keep = detail == null || detail.getRcontent() == null || detail.getRcontent().isEmpty() ? " " : detail.getRcontent();
			ApiService.noteReply(context, mid,keep,new XHttpResponse(LeaveDetailActivity.this,"获取假条详情") {
				
				@Override
				public void onServiceSuccess(String response) {
					LeaveDetailActivity.this.setResult(Activity.RESULT_OK);
					LeaveDetailActivity.this.finish();
				}
				
				@Override
				public void onServiceFail(String error) {
					LeaveDetailActivity.this.finish();					
				}
			});
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_detail);
		// Without the extra, mid is null and is passed to the requests as is.
		mid = getIntent().getStringExtra("mid");
		initView();
		initData(mid);
	}
	private void initData(String mid) {		
		ApiService.noteDetail(context, mid, new XHttpResponse(LeaveDetailActivity.this,"获取假条详情") {			
			@Override
			public void onServiceSuccess(String response) {
				// The whole response is parsed, and only its data part is used.
				LeaveDetailResult result = GsonUtils.fromJson(response, LeaveDetailResult.class);
				LeaveDetail data = result.getData();
				XLog.logi(response);
				resetView(data);								
			}			
			// On failure detail stays null, so call and SMS do nothing and back closes without
			// sending a reply.
			@Override
			public void onServiceFail(String error) {							
			}
		});		
	}
	
	/**
	 * 获取数据后，根据数据更新界面
	 */
	protected void resetView(LeaveDetail detail) 
	{
		// Kept so that the phone, SMS and back handlers can read it later.
		this.detail = detail;
		titleTv.setText(detail.getTitle());
		leaveChildTv.setText("请假人:" + detail.getFrom());
	    toTv.setText("发送给:");
	    // Teacher name and department, joined by two spaces.
	    teacherTv.setText(detail.getTo() + "  " + detail.getDepname());
	    leaveContentTv.setText(detail.getContent());
	    
	    // Only the reply view that initView made visible for this role is filled; any other role
	    // sees no reply.
	    if(App.user.getUserRole() == UserRole.Parent){
	    	rContentTv.setText(detail.getRcontent());
	    } else if(App.user.getUserRole() == UserRole.Teacher)
	    {
	    	rContentEt.setText(detail.getRcontent());
	    }
	}

	private void initView() {
		// The header is reused: the middle layout and title image are hidden, and the bar title is
		// set to the note label.
		backIv.setImageResource(R.drawable.back);
		middleLayout.setVisibility(View.GONE);
		headerTitleTv.setText("请假条");
		titleIv.setVisibility(View.GONE);

		delLeaveTv.setText(" ");
		// INVISIBLE rather than GONE, so the empty text keeps its space next to the delete icon.
		delLeaveTv.setVisibility(View.INVISIBLE);
		delLeaveIv.setImageResource(R.drawable.del);
		// These views carry no @ViewInject, so they are looked up by hand.
		titleTv = (TextView) findViewById(R.id.leaveTitleTv);
		toTv = (TextView) findViewById(R.id.toTv);
		teacherTv = (TextView) findViewById(R.id.teacherTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		leaveContentTv = (TextView) findViewById(R.id.leaveContentTv);
		rContentTv = (TextView) findViewById(R.id.rcontentTv);
		rContentEt = (EditText) findViewById(R.id.contentEt);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		leaveChildTv = (TextView) findViewById(R.id.publishDestationTv);

		// Parents get the read-only reply and the two images; teachers get the edit box and the
		// send button. For any other role the layout's default visibility stays.
		if (App.user.getUserRole() == UserRole.Parent) {
			parentView.setVisibility(View.VISIBLE);
			teacherView.setVisibility(View.GONE);
			sureBtn.setVisibility(View.GONE);

			findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
			findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
		}else if (App.user.getUserRole() == UserRole.Teacher) {
			parentView.setVisibility(View.GONE);
			teacherView.setVisibility(View.VISIBLE);
			sureBtn.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the images' space, so the layout does not shift for teachers.
			findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
			findViewById(R.id.imageView2).setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Not static, so its delete callback can set the result on the enclosing activity and finish
	 * it.
	 */
	public class LeavePopWindow extends PopupWindow {
		

		/**
		 * In this form only a tap on the mask layer does anything; taps on llCall, llSMS, tvTitle
		 * and llAction reach the same listener and are ignored.
		 */
		public LeavePopWindow(Activity context) {			
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View conentView = inflater.inflate(
					R.layout.view_popup_delete, null);
			// The popup is sized to the whole display, so its mask layer dims the full screen.
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			setContentView(conentView);
			setWidth(w);
			setHeight(h);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			// A fully transparent background, so only the layout's own mask and content show.
			ColorDrawable dw = new ColorDrawable(0);
			setBackgroundDrawable(dw);

			View flMaskLayer = conentView.findViewById(R.id.flMaskLayer);
			TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
			tvTitle.setText("删除该假条");
			// The mask is drawn at 65% opacity over the screen beneath.
			flMaskLayer.setAlpha((float) 0.65);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.flMaskLayer) {
						dismiss();
					}
				}
			};
			
			conentView.findViewById(R.id.llCall).setOnClickListener(listener);
			conentView.findViewById(R.id.flMaskLayer).setOnClickListener(listener);
			conentView.findViewById(R.id.llSMS).setOnClickListener(listener);
			conentView.findViewById(R.id.tvTitle).setOnClickListener(listener);
			conentView.findViewById(R.id.llAction).setOnClickListener(listener);
		}
		/**
		 * Used by delLeave: the header row deletes the note with mid, and the mask layer just
		 * closes the popup.
		 */
		private LeavePopWindow(final Activity context,final String mid) {			
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View conentView = inflater.inflate(
                    R.layout.view_popup_delete, null);
            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            setContentView(conentView);
            setWidth(w);
            setHeight(h);
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            ColorDrawable dw = new ColorDrawable(0);
            setBackgroundDrawable(dw);        
            setAnimationStyle(R.style.AnimationPreview); 
            View flMaskLayer = conentView.findViewById(R.id.flMaskLayer);
            TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
            tvTitle.setText("删除该假条");
            flMaskLayer.setAlpha((float) 0.65);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.llHeader) {
                    	//删除该假条
                    	dismiss();
                    	ApiService.leaveDelete(context, mid, new XHttpResponse(context, "deleteLeave") {
							@Override
							public void onServiceSuccess(String response) {
								XToast.show(context, "操作成功");
								// A successful delete closes the detail screen with RESULT_OK; a
								// failure only shows the error text and leaves the screen open.
								LeaveDetailActivity.this.setResult(Activity.RESULT_OK);
								LeaveDetailActivity.this.finish();
							}
							@Override
							public void onServiceFail(String error) {
								XToast.show(context, error);
							}
						});
                    } else if (v.getId() == R.id.flMaskLayer) {
                        dismiss();
                    }
                }
            };          
            conentView.findViewById(R.id.llHeader).setOnClickListener(listener);
            conentView.findViewById(R.id.flMaskLayer).setOnClickListener(listener);
        }

		/**
		 * Acts as a toggle: it shows the popup centred over the parent's window, or closes it if
		 * it is already showing.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}
}
