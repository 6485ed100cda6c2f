/*
 * Builds the home screen: a header that shows either the signed-in user's phone and role name or a
 * login prompt, a festival banner, a school background image, and a grid of feature tiles. Each
 * tile handler first checks `App.user` and shows a "please log in first" toast when it is null;
 * some tiles then pick a screen by the user's role. When a user is present, two network calls
 * fetch the festival list and the background image URL, and their success callbacks update the
 * views. The login and user-center screens are started for a result, and `onActivityResult`
 * switches the header between the logged-in and logged-out layouts. The fragment also serves as
 * the callback target for the pop-up menu opened from the left icon.
 */
package com.evladex.ding.dong.school.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.FestivalActiveActivity;
import com.evladex.ding.dong.school.activity.SettingActivity;
import com.evladex.ding.dong.school.activity.contact.ContactActivity;
import com.evladex.ding.dong.school.activity.note.NoteActivity;
import com.evladex.ding.dong.school.activity.notice.NoticeActivity;
import com.evladex.ding.dong.school.activity.record.ChildRecordListActivity;
import com.evladex.ding.dong.school.activity.record.ClassRecordListActivity;
import com.evladex.ding.dong.school.activity.record.StudentRecordListActivity;
import com.evladex.ding.dong.school.activity.schoolcard.SchoolCardMainActivity;
import com.evladex.ding.dong.school.activity.share.ShareActivity;
import com.evladex.ding.dong.school.activity.user.LoginActivity;
import com.evladex.ding.dong.school.activity.usercenter.UserInfoActivty;
import com.evladex.ding.dong.school.entry.FestivalActiveResult;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.SchoolBgImgResult;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.MenuPopInterface;
import com.evladex.ding.dong.school.view.MenuPopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the `MenuPopInterface` for the `MenuPopWindow` built in `showMenu`, so the menu's
 * choices come back through the three `menu*` methods below.
 */
public class HomeFragment2 extends BaseFragment implements MenuPopInterface {
	private ImageView leftIv;
	private TextView loginTv;
	private TextView userNameTv;
	private TextView roleTv;
	private ImageView bgimg;//背景图片
	private ImageView activeImage;//节日活动图片
	private View festActivityView;
	/**
	 * The two request codes differ so `onActivityResult` can tell whether the login screen or the
	 * user-center screen returned.
	 */
	private static final int loginRequestTag = 100;
	private static final int userCenterRequestTag = 200;
	/**
	 * Reused across requests: cleared at the start of `checkFestActivity` and then filled only
	 * with entries that are both shown and valid.
	 */
	private ArrayList<FestivalActive> activeList = new ArrayList<FestivalActive>();
	/**
	 * The first kept festival entry, which the banner opens; it stays null until a response yields
	 * at least one kept entry, and until then banner taps do nothing.
	 */
	private FestivalActive active;
	private String schoolbgurl;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout attributes are not resolved against
		// `container`.
		View view = inflater.inflate(R.layout.fragment_home, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		leftIv = (ImageView) view.findViewById(R.id.leftIV);
		bgimg=(ImageView) view.findViewById(R.id.top_bg_img);
		activeImage=(ImageView) view.findViewById(R.id.activeImage);
		festActivityView=view.findViewById(R.id.festActivityView);
		loginTv = (TextView) view.findViewById(R.id.loginTv);
		userNameTv = (TextView) view.findViewById(R.id.userNameTv);
		roleTv = (TextView) view.findViewById(R.id.roleTv);
		titleTv.setText("叮咚校园");
		leftIv.setImageResource(R.drawable.center_b);
		festActivityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFestivalActivity();
			}
		});
		leftIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});

		// Both network fetches start only for a signed-in user; with no user they wait until a
		// successful login in `onActivityResult`.
		if (App.user != null) {//调用接口
			leftIv.setVisibility(View.VISIBLE);
			userNameTv.setVisibility(View.VISIBLE);
			roleTv.setVisibility(View.VISIBLE);
			loginTv.setVisibility(View.INVISIBLE);	
			checkFestActivity();
			checktopbgimg();
		} else {
			// Logged-out layout: the menu icon, banner, name and role are hidden and only the
			// login prompt remains.
			leftIv.setVisibility(View.INVISIBLE);
			festActivityView.setVisibility(View.INVISIBLE);
			userNameTv.setVisibility(View.INVISIBLE);
			roleTv.setVisibility(View.INVISIBLE);
			loginTv.setVisibility(View.VISIBLE);
		}

		ImageView userIv = (ImageView) view.findViewById(R.id.userImageView);
		// The same name and role fill is repeated in `onResume` and after login.
		if (App.user!= null) {
			userNameTv.setText(App.user.getPhone());
			roleTv.setText(App.user.getRname());
		}
		userIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userClicked();
			}
		});
		view.findViewById(R.id.signView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sign();
					}
				});
		view.findViewById(R.id.noticeView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						notice();
					}
				});
		view.findViewById(R.id.bookView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bookAddress();
					}
				});
		view.findViewById(R.id.pageView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						page();
					}
				});
		view.findViewById(R.id.cameraView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						camera();
					}
				});
		view.findViewById(R.id.parentView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						parent();
					}
				});
		view.findViewById(R.id.dictionaryView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dictionary();
					}
				});
		view.findViewById(R.id.errorNoteView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						errorNote();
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

	/**
	 * Opens the share screen for any signed-in role.
	 */
	protected void more() {
		XLog.logd("more");
		if (App.user == null) {
			XToast.show(context, "请先登录");
		} else {
			startBActivitySimple(ShareActivity.class);
		}
	}

	protected void errorNote() {
		XLog.logd("errorNote");
		if (App.user == null) {
			XToast.show(context, "请先登录");
		}
	}

	protected void dictionary() {
		XLog.logd("dictionary");
		if (App.user == null) {
			XToast.show(context, "请先登录");
		}
	}

	protected void parent() {
		XLog.logd("parent");
		if (App.user == null) {
			XToast.show(context, "请先登录");
		}
	}

	protected void camera() {
		XLog.logd("camera");
		if (App.user == null) {
			XToast.show(context, "请先登录");
		}
	}

	/**
	 * The note screen is role-gated: a Principal gets a toast saying only parents and teachers may
	 * do this, and every other role opens `NoteActivity`.
	 */
	protected void page() {
		XLog.logd("page");
		if (App.user == null) {
			XToast.show(context, "请先登录");
		} else {
			if(App.user.getUserRole()==User.UserRole.Principal){
				XToast.show(context, "只有家长与老师可进行此操作");
			}else{
				startBActivitySimple(NoteActivity.class);
			}
		}
	}

	protected void bookAddress() {
		XLog.logd("bookAddress");
		if (App.user== null) {
			XToast.show(context, "请先登录");
		} else {
			startBActivitySimple(ContactActivity.class);
		}
	}

	protected void notice() {
		XLog.logd("notice");
		if (App.user == null) {
			XToast.show(context, "请先登录");
		} else {
			startBActivitySimple(NoticeActivity.class);
		}
	}

	/**
	 * Chooses the record list by role: Parent opens the child list, Principal opens the class
	 * list, and any other role falls through to the student list.
	 */
	protected void sign() {
		XLog.logd("sign");
		if (App.user == null) {
			XToast.show(context, "请先登录");
		} else {
			if (App.user.getUserRole() == User.UserRole.Parent) {
				XLog.logd("启动家长界面");
				startBActivitySimple(ChildRecordListActivity.class);
			} else if(App.user.getUserRole() == User.UserRole.Principal) {
				//启动校长界面
				XLog.logd("启动校长界面");
				startBActivitySimple(ClassRecordListActivity.class);
			}else{
				startBActivitySimple(StudentRecordListActivity.class);
			}
			
		}
	}

	/**
	 * Builds a new pop-up on each tap, anchored at the tapped view; its choices call back into
	 * this fragment.
	 */
	protected void showMenu(View v) {
		MenuPopWindow menu = new MenuPopWindow(context);
		menu.setMenuInterface(this);
		menu.showPopupWindow(v);
	}

	@Override
	public void menuUserCenter() {
		XLog.logd("menuUserCenter");
		// Started for a result so that a `RESULT_OK` from the user-center screen resets the header
		// in `onActivityResult`.
		Intent intent = new Intent(context, UserInfoActivty.class);
		startActivityForResult(intent, userCenterRequestTag);
	}

	@Override
	public void menuSchoolCard() {
		// Reads `App.user` directly; the menu is reached from `leftIv`, which `initView` and
		// `onActivityResult` show only for a signed-in user. `isSchoolPeople()` returning true
		// gives a no-permission toast; otherwise the school card screen opens.
		if (App.user.isSchoolPeople()) {
			XToast.show(context, "当前角色无校园卡管理权限");
		} else {
			startBActivitySimple(SchoolCardMainActivity.class);
		}
	}

	@Override
	public void menuSetting() {
		XLog.logd("menuSetting");
		startBActivitySimple(SettingActivity.class);
	}

	private void userClicked() {
		XLog.logd("userClicked");
		if (App.user != null) {
			menuUserCenter();
		} else {
			// Started for a result under `loginRequestTag`, so that a successful login updates the
			// header without rebuilding the view.
			startBActivityResult(LoginActivity.class, loginRequestTag);
		}
	}

	/**
	 * Refreshes the name and role on every resume, so changes made on other screens appear when
	 * the user comes back to this tab.
	 */
	@Override
	public void onResume() {
		super.onResume();
		XLog.logd("HomeFragment onResume");
		if (App.user!= null) {
			userNameTv.setText(App.user.getPhone());
			roleTv.setText(App.user.getRname());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than `RESULT_OK` (for example, backing out of login) only logs, and the
		// header stays as it was.
		if (resultCode != Activity.RESULT_OK) {
			XLog.loge("resultCode!=Activity.RESULT_OK");
		} else {
			// Mirrors the logged-in branch of `initView` and starts both fetches; `App.user` is
			// read without a null check, so a `RESULT_OK` from login must arrive with the user
			// already set.
			if (requestCode == loginRequestTag) {
				//登录界面操作
				XLog.logd("loginRequestTag");
				leftIv.setVisibility(View.VISIBLE);
				userNameTv.setVisibility(View.VISIBLE);
				roleTv.setVisibility(View.VISIBLE);
				loginTv.setVisibility(View.INVISIBLE);
				userNameTv.setText(App.user.getPhone());
				roleTv.setText(App.user.getRname());	
				checkFestActivity();	
				checktopbgimg();
			}
			// Returns the header to the logged-out layout, clears the texts, and puts back the
			// bundled default background in place of any downloaded image.
			if (requestCode == userCenterRequestTag) {
				//用户中心界面操作
				XLog.logd("userCenterRequestTag");
				leftIv.setVisibility(View.INVISIBLE);
				festActivityView.setVisibility(View.INVISIBLE);
				userNameTv.setVisibility(View.INVISIBLE);
				roleTv.setVisibility(View.INVISIBLE);
				loginTv.setVisibility(View.VISIBLE);
				userNameTv.setText("");
				roleTv.setText("");
				bgimg.setImageResource(R.drawable.top_bg_img);
			}
		}
	}
	
	/**
	 * Fetches festival activities, keeps the displayable ones, stores them on the user, and shows
	 * the first one in the banner.
	 */
	private void checkFestActivity(){
		// Cleared before the request so that calling this again, once in `initView` and again
		// after login, does not pile up entries from earlier responses.
		activeList.clear();
		ApiService.getFestivalActive(context, new XHttpResponse(context, "获取节日活动") {	
			@Override
			public void onServiceSuccess(String response) {
				FestivalActiveResult result = GsonUtils.fromJson(response, FestivalActiveResult.class);
				List<FestivalActive> list = result.getData();
				// A null or empty list only logs; the banner, `active` and the user's stored list
				// are left untouched.
				if(list==null||list.size()==0){
					XLog.loge("list is null ");
				}else{
					XLog.logd("list size "+list.size());
					for(FestivalActive active:list){
						// An entry is kept only when both flags are true; for example, with three
						// entries where one has `isShow()` false, two are kept and the first of
						// those becomes `active`.
						if(active.isShow()&&active.isValid()){
							activeList.add(active);
						}
					}
					XLog.logd("new list size "+activeList.size());
					App.user.setActiveList(activeList);
					// The banner is made visible only when at least one entry survives the filter;
					// otherwise its visibility is not changed here.
					if(activeList.size()>0){
						festActivityView.setVisibility(View.VISIBLE);
						active = activeList.get(0);
						ImageLoader imageLoader = ImageLoader.getInstance();					
						imageLoader.displayImage(active.getImgurl(), activeImage, App.getImageLoadOptions());
					}
				}
			}
			
			// A failed request is ignored, and the banner keeps its current state.
			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}
	/**
	 * Fetches the school's background image URL and loads it into the header image.
	 */
	private void checktopbgimg(){//请求接口getSchoolBgImg
		ApiService.getSchoolBgImg(context, new XHttpResponse(context, "获取背景图片") {		
			@Override
			public void onServiceSuccess(String response) {
				SchoolBgImgResult result=GsonUtils.fromJson(response, SchoolBgImgResult.class);
				schoolbgurl=result.getData();
				// A null or empty URL leaves the current background, either the layout's default
				// or an earlier download, in place.
				if(schoolbgurl==null||schoolbgurl.length()==0){
					XLog.loge("list is null ");
				}else{	
					ImageLoader imageLoader = ImageLoader.getInstance();					
					imageLoader.displayImage(schoolbgurl, bgimg, App.getImageLoadOptions());			
				}
				
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});	
	}
	
	/**
	 * Does nothing until `checkFestActivity` has set `active`; the entry is passed whole under the
	 * "active" extra, which requires `FestivalActive` to be Serializable or Parcelable for
	 * `putExtra` to accept it.
	 */
	protected void gotoFestivalActivity() {
		if(active!=null){
			Intent intent=new Intent(context,FestivalActiveActivity.class);
			intent.putExtra("active", active);
			startActivity(intent);
		}
	}
}
