/*
 * Builds a role-dependent home screen from the user held in App.user: parents get a child
 * selector, their child's latest sign-in record and education picks, and teachers get a class
 * selector, absence counts and recent messages. onCreateView binds views through initView and,
 * when a user exists, loads the banner, selector, icon set and bottom section; onRefresh and
 * changeRole repeat those steps. Each request answers through an XHttpResponse callback that
 * writes straight into the views. Selection state is kept in curRole, curSid and curDepId, which
 * later requests read, and notice, homework and leave taps are handed to a RoleListener supplied
 * by the host.
 */
package com.evladex.ding.dong.school.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.FestivalActiveActivity;
import com.evladex.ding.dong.school.activity.SettingActivity;
import com.evladex.ding.dong.school.activity.interest.InterestMainActivity;
import com.evladex.ding.dong.school.activity.note.NoteActivity;
import com.evladex.ding.dong.school.activity.record.ChildRecordListActivity;
import com.evladex.ding.dong.school.activity.record.ClassRecordListActivity;
import com.evladex.ding.dong.school.activity.record.StudentRecordListActivity;
import com.evladex.ding.dong.school.activity.schoolcard.SchoolCardMainActivity;
import com.evladex.ding.dong.school.activity.share.ShareActivity;
import com.evladex.ding.dong.school.activity.user.LoginActivity;
import com.evladex.ding.dong.school.activity.user.ResetPassActivity;
import com.evladex.ding.dong.school.activity.usercenter.ClassInfoActivity;
import com.evladex.ding.dong.school.activity.usercenter.PersonalInfoActivity;
import com.evladex.ding.dong.school.activity.usercenter.UserInfoActivty;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.Education;
import com.evladex.ding.dong.school.entry.EducationResult;
import com.evladex.ding.dong.school.entry.FestivalActiveResult;
import com.evladex.ding.dong.school.entry.LatestMark;
import com.evladex.ding.dong.school.entry.LatestMarkResult;
import com.evladex.ding.dong.school.entry.LoginInfo;
import com.evladex.ding.dong.school.entry.MesNoticeTop;
import com.evladex.ding.dong.school.entry.MesNoticeTopResult;
import com.evladex.ding.dong.school.entry.RecordException;
import com.evladex.ding.dong.school.entry.RecordExceptionResult;
import com.evladex.ding.dong.school.entry.Role;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.User.UserRole;
import com.evladex.ding.dong.school.entry.jsondata.LoginResult;
import com.evladex.ding.dong.school.utils.general.SPUtils;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.general.XUtils;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.CheckButton;
import com.evladex.ding.dong.school.view.MenuPopInterface;
import com.evladex.ding.dong.school.view.MenuPopWindow;
import com.evladex.ding.dong.school.view.pageview.ADInfo;
import com.evladex.ding.dong.school.view.pageview.CycleViewPager;
import com.evladex.ding.dong.school.view.pageview.ViewFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/***
 * father,teacher,school should have different UI
 * 
 *
 */
public class HomeFragment extends BaseFragment implements MenuPopInterface,OnRefreshListener{
/**
 * Request code used when initView finds no user and starts LoginActivity for a result.
 */
private static final int loginRequestTag = 100;
/**
 * One request code shared by the user-center, setting and school-card activities opened from the
 * popup menu.
 */
private static final int userCenterRequestTag = 200;
	/**
	 * Receives notice, homework and leave taps and role changes; notice, homework and leave call
	 * it directly, so it has to be set through setRoleListener before those icons are tapped,
	 * while changeRole checks it for null.
	 */
	private RoleListener roleListener;
	private ImageView activeImage;
	private TextView roleTv;
	private TextView recordInfo;
	private Button quitBtn;
	/**
	 * Panel shown by checkPass; its quit button and setNewPass both hide it again.
	 */
	private View setPassView;
	/**当前角色**/
	private Role curRole;
	
	/** 当前班级**/
	private String curDepId;
	
	/** 当前孩子**/
	private String curSid;
	
	private ImageView classIv,noticeIv,offReqIv,userIv;
	/**
	 * itemView opens middleSelView and roleView opens roleSelctView; optionView opens the popup
	 * menu, and messageLayout and educationLayout are swapped by role in initRoleBottomView.
	 */
	private View optionView,actionView,messageLayout,educationLayout,itemView,roleView;
	
	/**
	 * arrow1Iv follows middleSelView and arrowIv follows roleSelctView; every handler that shows
	 * or hides a panel changes its arrow the same way.
	 */
	private ImageView arrow1Iv,arrowIv;
	private TextView setPassTv;
	private String schoolbgurl;
	/**
	 * Called by the host before the fragment is used; changeRole reports switched roles through
	 * this listener.
	 */
	public void setRoleListener(RoleListener roleListener) {
		this.roleListener = roleListener;
	}

	/**裸露View**/
	private TextView userNameTv;
	private TextView itemNameTv;
	private ImageView signIv,bgimg;
	private LinearLayout messageLatestLayout;
	/**
	 * Teacher row with the unsigned count, total and rate; initRecordException shows it and
	 * initRecordLatest hides it in favour of recordInfo.
	 */
	private View classRecordItem;
	private TextView recordName;
	private TextView midddRecordTv;
	private TextView rightRecordTv;
	private TextView unrateTv;
	
	/**展开的孩子或班级选择**/
	private LinearLayout  middleSelView;
	/**ll内容**/
	private View mainView;
	/**
	 * Looked up from the fragment manager only inside a successful banner callback, so it stays
	 * null until then; mAdCycleViewListener reads it on clicks.
	 */
	private CycleViewPager cycleViewPager;
	
	private ImageView homeWorkIv;
	private ArrayList<FestivalActive> activeList = new ArrayList<FestivalActive>();
	
	/** 教育推荐内容**/
	private LinearLayout  educationRecommodLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout params are not resolved
		// against the container.
		mainView = inflater.inflate(R.layout.fragment_home, null);
		// initView runs before the user check so every field is bound either way; with no user it
		// also shows a toast and starts LoginActivity.
		initView(mainView);
		// Without a user only the bare layout is returned, because each step below reads App.user.
		if (App.user == null) {
			return mainView;
		}
		initBanner();
		// The selector step runs before the bottom step because it sets curDepId from the default
		// class, which getTeacherTop sends.
		initRoleSelectView();
		initRoleActionImage();
		initRoleBottomView();
		return mainView;
	}

	/**
	 * Parent form of the record area: shows the text line, hides the teacher row and asks for the
	 * newest sign-in of curSid, so curSid must be set first. An empty or missing list shows a
	 * placeholder, a null parse result is only logged, and failures are ignored, leaving the
	 * previous text in place.
	 */
	private void initRecordLatest(){
		recordInfo.setVisibility(View.VISIBLE);
		classRecordItem.setVisibility(View.INVISIBLE);
		{
			ApiService.recordLatest(context, curSid, new XHttpResponse(context, "家长获取孩子最新签到记录"){
				@Override
				public void onServiceSuccess(String response) {
					LatestMarkResult result = GsonUtils.fromJson(response, LatestMarkResult.class);
					if(result == null){
						XLog.loge("null");
					}else{
						List<LatestMark> list = result.getData();
						if(list == null || list.size() == 0){
							recordInfo.setText("暂无最后的签到信息");
						}else{
							XLog.logd("latest mark size "+list.size());
							// Only the first entry is shown; its date, off time and remarks are
							// joined with single spaces after a fixed label.
							LatestMark latest = list.get(0);
							String offtime = latest.getOfftime();
							String remarks = latest.getRemarks();
							String date = latest.getLogTime();
							
							recordInfo.setText("最后一次签到时间 "+date+" "+offtime+" "+remarks);
						}
					}
				
				}
				@Override
				public void onServiceFail(String error) {
					
				}
			});
		}
	}
	
	/**
	 * Teacher form of the record area: hides the text line, shows the summary row and requests the
	 * unsigned and total counts for curDepId, which must be set first.
	 */
	private void initRecordException(){
		recordInfo.setVisibility(View.INVISIBLE);
		classRecordItem.setVisibility(View.VISIBLE);
		
		ApiService.recordException(context, curDepId, new XHttpResponse(context, "获取签到异常数量"){
			@Override
			public void onServiceSuccess(String response) {
				RecordExceptionResult result = GsonUtils.fromJson(response, RecordExceptionResult.class);
				RecordException data = result.getData();
				
				recordName.setText("未签信息");
				midddRecordTv.setText(""+data.getCatchCount());
				// The total is shown after a slash, so 3 unsigned of 20 reads as "3" followed by
				// "/共20".
				rightRecordTv.setText("/共"+data.getAllCount());
				
				// The rate is unsigned over total as a percentage in float; 3 of 20 gives 3 * 1.0f
				// / 20 * 100 = 15.0, which the "##0.00" pattern prints as "15.00", keeping at
				// least one integer digit and exactly two decimals.
				float unrate = data.getCatchCount() * 1.0f/data.getAllCount() *100;
				DecimalFormat fnum = new DecimalFormat("##0.00");
				String  unrateText= fnum.format(unrate);
				unrateTv.setText("未签率"+unrateText+"%");
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}
	
	/**
	 * Fetches recommended education entries for parents and rebuilds educationRecommodLayout from
	 * them. A null result is logged, a null list leaves the old entries, and failures are ignored.
	 */
	private void initEducation(){
		ApiService.getEducationRecommond(context, new XHttpResponse(context, "获取教育推荐 "){
			@Override
			public void onServiceSuccess(String response) {
				EducationResult result = GsonUtils.fromJson(response, EducationResult.class);
				if(result == null){
					XLog.loge("null");
				}else{
					List<Education> list = result.getData();
					if(list != null){
						XLog.logd("education list size "+list.size());
						// Old entries are cleared only once a list has arrived, so a failed
						// refresh keeps the previous ones on screen.
						educationRecommodLayout.removeAllViews();
						for(int i=0;i<list.size();i++){
							// Only the first three entries get a view; the loop still walks the
							// rest without adding anything.
							if(i<3){
								View view = LayoutInflater.from(context).inflate(R.layout.item_education_recomond, null);
								ImageView itemIv = (ImageView)view.findViewById(R.id.itemIv);
								TextView depTv = (TextView)view.findViewById(R.id.depTv);
								TextView nameTv = (TextView)view.findViewById(R.id.nameTv);
								
								Education education = list.get(i);
								nameTv.setText(education.getName());
								ImageLoader loader = ImageLoader.getInstance();
								loader.displayImage(education.getLogo(), itemIv, App.getImageLoadOptions());
								depTv.setText("");
								// The entry is stored as the view tag so the shared click listener
								// can read back the entry that was tapped.
								view.setTag(education);
								view.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Education ed = (Education) v.getTag();
										// The entry is copied into a FestivalActive so
										// FestivalActiveActivity can open it the same way it opens
										// banner items.
										FestivalActive active = new FestivalActive();
										active.setTitle(ed.getName());
										active.setImgurl(ed.getLogo());
										active.setUrl(ed.getLink());
										if(active.getUrl().contains("http://")){
											Intent intent = new Intent(context, FestivalActiveActivity.class);
											intent.putExtra("active", active);
											startActivity(intent);
										}
										
									}
								});
								educationRecommodLayout.addView(view);
							}
						}
					}
				}
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}
	
	/** 横屏 广告Viewpager事件监听 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				if (info.getContent().contains("http://")) {
					Intent intent = new Intent(context, FestivalActiveActivity.class);
					FestivalActive active = new FestivalActive();
					active.setTitle(info.getTitle());
					active.setImgurl(info.getUrl());
					active.setUrl(info.getContent());
					intent.putExtra("active", active);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * Loads festival banner items and feeds them to the embedded CycleViewPager. An empty or
	 * missing list is only logged, leaving the pager as it was.
	 */
	private void initBanner(){
		ApiService.getFestivalActive(context, new XHttpResponse(context, "获取节日活动"){
			@Override
			public void onServiceSuccess(String response) {
				FestivalActiveResult result = GsonUtils.fromJson(response, FestivalActiveResult.class);
				// Each item's image URL, title and link become an ADInfo's url, title and content,
				// in list order.
				List<FestivalActive> list = result.getData();
				if(list == null || list.size() == 0){
					XLog.loge("list is null ");
				}else{
					XLog.logd("list size "+list.size());
					
					FragmentManager fragmentManager = getFragmentManager();
					//获取Fragment，初始化轮播控件
					cycleViewPager = (CycleViewPager) fragmentManager.findFragmentById(R.id.fragment_cycle_viewpager_content);
					//添加轮播数据和事件
					List<ADInfo> infos = new ArrayList<>();
					
					List<ImageView> views = new ArrayList<>();
					
					for(int i=0; i<list.size(); i++){
						FestivalActive festivalActive = list.get(i);
						ADInfo info = new ADInfo();
						info.setUrl(festivalActive.getImgurl());
						info.setTitle(festivalActive.getTitle());
						info.setContent(festivalActive.getUrl());
						infos.add(info);
					}
					//设置view数据，首尾各多放一张用于循环
					views.add(ViewFactory.getImageView(context,
							infos.get(infos.size() - 1).getUrl()));
					// For n items the page list holds n+2 images: the last image first, then all
					// n, then the first again; items a, b, c give pages c, a, b, c, a.
					for (int i = 0; i < infos.size(); i++) {
						views.add(ViewFactory.getImageView(context, infos.get(i).getUrl()));
					}
					views.add(ViewFactory.getImageView(context, infos.get(0).getUrl()));
					XLog.logi(String.valueOf(views.size()));
					//开启轮播
					cycleViewPager.setCycle(true);
					cycleViewPager.setData(views, infos, mAdCycleViewListener);
					// Wheel mode turns on auto-scrolling, which setTime paces at 2000 ms per page.
					cycleViewPager.setWheel(true);
					//设置轮播时间
					cycleViewPager.setTime(2000);
					//设置圆点指示图标组居中显示
					cycleViewPager.setIndicatorCenter();
					// With a single item auto-scrolling is switched off and the dot indicator
					// removed, leaving a still image.
					if (infos.size() == 1) {
						cycleViewPager.setWheel(false);
						cycleViewPager.dismissIndicator();
					}
						
				}
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
		
	}
	
	private SwipeRefreshLayout mSwipeLayout; 
	/**
	 * Binds every view of the layout and wires the controls that work without a user. When
	 * App.user exists it also sets the icon set, role selector, password prompt and role-based
	 * click handlers; otherwise it shows a toast and starts LoginActivity for a result, and the
	 * feature icons stay without handlers.
	 */
	private void initView(View view){
		
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		// Pull-to-refresh calls onRefresh on this fragment.
		mSwipeLayout.setOnRefreshListener(this);
		// The four colors cycle in the refresh spinner.
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
		
		setPassView = view.findViewById(R.id.setPassLayout);
		setPassTv = (TextView)view.findViewById(R.id.setPassTv);
		setPassTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setNewPass();
			}
		});
		quitBtn = (Button)view.findViewById(R.id.quitBtn);
		quitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setPassView.setVisibility(View.GONE);
			}
		});
		
		optionView = view.findViewById(R.id.rightLayout);
		arrow1Iv = (ImageView)view.findViewById(R.id.imgg1IV);
		arrowIv = (ImageView)view.findViewById(R.id.imggIV);
		
		itemView = view.findViewById(R.id.middleLayout);
		roleView = view.findViewById(R.id.leftLayout);
		// Opening one selector first closes the other, so at most one panel and its arrow are
		// shown; a second tap on the same trigger closes its panel.
		roleView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(middleSelView.getVisibility() == View.VISIBLE){
					middleSelView.setVisibility(View.GONE);
					arrow1Iv.setVisibility(View.GONE);
				}
				if(roleSelctView.getVisibility() == View.VISIBLE){
					roleSelctView.setVisibility(View.GONE);
					arrowIv.setVisibility(View.GONE);
				}else{
					roleSelctView.setVisibility(View.VISIBLE);
					arrowIv.setVisibility(View.VISIBLE);
				}
				
			}
		});
	    itemView = view.findViewById(R.id.middleLayout);
		// Mirror of the role trigger for the child or class panel: it closes the role panel, then
		// toggles its own.
		itemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if(roleSelctView.getVisibility() == View.VISIBLE){
				roleSelctView.setVisibility(View.GONE);
				arrowIv.setVisibility(View.GONE);
			}
			if(middleSelView.getVisibility() == View.VISIBLE){
				middleSelView.setVisibility(View.GONE);
				arrow1Iv.setVisibility(View.GONE);
			}else{
				middleSelView.setVisibility(View.VISIBLE);
				arrow1Iv.setVisibility(View.VISIBLE);
			}
			}
		});
		
		activeImage = (ImageView)view.findViewById(R.id.activeImage);
		
		actionView = view.findViewById(R.id.actionLayout);
		messageLayout = view.findViewById(R.id.messageLayout);
		educationLayout = view.findViewById(R.id.educationLayout);
		classRecordItem = view.findViewById(R.id.classItem);
		
		midddRecordTv = (TextView)view.findViewById(R.id.middd);
		rightRecordTv = (TextView)view.findViewById(R.id.right);
		unrateTv = (TextView)view.findViewById(R.id.unrate);
		recordName = (TextView)view.findViewById(R.id.infoTitleTv);
		recordInfo = (TextView)view.findViewById(R.id.infoDetailTv);
		bgimg = (ImageView)view.findViewById(R.id.topBgIv);
		
		userNameTv = (TextView)view.findViewById(R.id.userNameTv);
		itemNameTv = (TextView)view.findViewById(R.id.text1TV);
		roleTv = (TextView)view.findViewById(R.id.textTV);
		
		userIv = (ImageView)view.findViewById(R.id.centerIv);
		signIv = (ImageView)view.findViewById(R.id.bottomRtIv);
		noticeIv = (ImageView)view.findViewById(R.id.topLfIv);
		classIv = (ImageView)view.findViewById(R.id.topIv);
		offReqIv = (ImageView)view.findViewById(R.id.bottomLfIv);
		homeWorkIv = (ImageView)view.findViewById(R.id.topRtIv);
	
		View itemMoreBtn = view.findViewById(R.id.itemMoreBtn);
		View messageinsertBtn = view.findViewById(R.id.messageinsertBtn);
		
		View tagEnterView = view.findViewById(R.id.topInfoLayout);
		educationRecommodLayout = (LinearLayout)view.findViewById(R.id.educationRecommodLayout);
		messageLatestLayout = (LinearLayout)view.findViewById(R.id.messageLatestLayout);
		
		middleSelView = (LinearLayout)view.findViewById(R.id.middleSelLayout);
		// Both selectors start closed with their arrows hidden; the trigger handlers open them.
		middleSelView.setVisibility(View.GONE);
		arrow1Iv.setVisibility(View.GONE);
		
	
		roleSelctView = (LinearLayout)view.findViewById(R.id.leftSelLayout);
		roleSelctView.setVisibility(View.GONE);
		arrowIv.setVisibility(View.GONE);
		if(App.user != null){
			// checkPass runs first so the password prompt is decided before the rest of the screen
			// is filled.
			checkPass();
			initRoleActionImage();
			initRoleView(roleSelctView);
			checkFestActivity();
			checktopbgimg();
			roleTv.setText(App.user.getRname());
			curRole = App.user.getDefaultRole();
			// The role trigger is shown only when there is more than one role to switch between;
			// INVISIBLE keeps its space in the row.
			if(App.user.getRoles().size()>1){
				roleView.setVisibility(View.VISIBLE);
			}else{
				roleView.setVisibility(View.INVISIBLE);
			}
			itemMoreBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startBActivitySimple(InterestMainActivity.class);
					
				}
			});
			
			messageinsertBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					notice();
					
				}
			});
			
			optionView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  showMenu(v);
				}
			});
			
			userNameTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			userIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Parents open personal info and teachers class info; any other role gets no
					// action.
					if(App.user.getUserRole() == UserRole.Parent){//家长
						startBActivitySimple(PersonalInfoActivity.class);
					}else if(App.user.getUserRole() == UserRole.Teacher){
						startBActivitySimple(ClassInfoActivity.class);
					}
					
				}
			});
			// The top info block and the sign icon both open the record list chosen by sign.
			tagEnterView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sign();
				}
			});
			signIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sign();
				}
			});
			noticeIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					notice();
				}
			});
			classIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					classinfo();
				}
			});
			
			offReqIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					leave();
					
				}
			});
			
			homeWorkIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					homework();
					
				}
			});
			// 小纸条与共享文件，同HomeFragment2的page()与more()
			view.findViewById(R.id.pageView).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Principals get a toast instead of the notes screen; every other role opens
					// it.
					if(App.user.getUserRole()==UserRole.Principal){
						XToast.show(context, "只有家长与老师可进行此操作");
					}else{
						startBActivitySimple(NoteActivity.class);
					}
				}
			});
			view.findViewById(R.id.moreView).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startBActivitySimple(ShareActivity.class);
				}
			});
		}else{
			// Without a user the login screen is started with loginRequestTag, while the layout
			// itself is still returned.
			XToast.show(context, "用户数据错误,请重新登录");
			startBActivityResult(LoginActivity.class, loginRequestTag);
		}
		
	}
	
	private void checkFestActivity(){
		
	}
	
	private void checktopbgimg(){
		
	}
	
	private LinearLayout roleSelctView;
	/**
	 * Shows the set-password prompt only when stored login info exists and its password equals the
	 * MD5 of a fixed literal; missing info or any other password hides it.
	 */
	private void checkPass(){
		LoginInfo  logininfo = SPUtils.getLoginInfo(context);
		if(logininfo != null && logininfo.getLoginPass().equals((XUtils.md5("123456")))){
			setPassView.setVisibility(View.VISIBLE);
		}else{
			setPassView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the prompt before opening ResetPassActivity so it is gone when the user comes back.
	 */
	protected void setNewPass(){
		setPassView.setVisibility(View.GONE);
		Intent  intent = new Intent(context, ResetPassActivity.class);
		startActivity(intent);
	}
	
	protected void gotoActionActivity() {
	}
	/**班级情况**/
	protected void classinfo(){
		XToast.show(context, "暂未开放");
	}
	/**功课**/
	protected void homework(){
		roleListener.homework();
	}
	/**通知**/
	protected void notice(){
		roleListener.notice();
	}
	/**请假**/
	protected void leave(){
		roleListener.leave();
	}
	
	/**
	 * Parents open the child record list, principals the class record list, and any other role,
	 * teachers included, the student record list.
	 */
	protected void sign(){
		XLog.logd("sign");
		if(App.user.getUserRole() == UserRole.Parent){//家长
			XLog.logd("启动家长界面");
			startBActivitySimple(ChildRecordListActivity.class);
		}else if(App.user.getUserRole() == UserRole.Principal){//校长
			XLog.logd("启动校长界面");
			startBActivitySimple(ClassRecordListActivity.class);
		}else {
			startBActivitySimple(StudentRecordListActivity.class);
		}
		
	}
	
	/**
	 * Passes this fragment as the MenuPopInterface, so the menu's items call back menuUserCenter,
	 * menuSetting or menuSchoolCard below.
	 */
	protected void showMenu(View v){
		MenuPopWindow menu = new MenuPopWindow(context);
		menu.setMenuInterface(this);
		menu.showPopupWindow(v);
	}
	
	private void userClicked(){
		menuUserCenter();
	}
	
	/**
	 * Picks the six icon images for parents or teachers; any other role keeps the images already
	 * set. The teacher branch also shows the message area, which initRoleBottomView later switches
	 * per role.
	 */
	private void initRoleActionImage(){
		if(App.user.getUserRole() == UserRole.Parent){
			userIv.setImageResource(R.drawable.child);
			signIv.setImageResource(R.drawable.design);
			noticeIv.setImageResource(R.drawable.message);
			classIv.setImageResource(R.drawable.class_n);
			offReqIv.setImageResource(R.drawable.qingjia);
			homeWorkIv.setImageResource(R.drawable.homework);
		}else if(App.user.getUserRole() == UserRole.Teacher){
			userIv.setImageResource(R.drawable.class_tag);
			signIv.setImageResource(R.drawable.sign);
			noticeIv.setImageResource(R.drawable.mesages);
			classIv.setImageResource(R.drawable.classcircle);
			offReqIv.setImageResource(R.drawable.chakanqingjia);
			homeWorkIv.setImageResource(R.drawable.sendhomework);
			
			messageLayout.setVisibility(View.VISIBLE);
			educationLayout.setVisibility(View.INVISIBLE);
		}
	}
   
	private void initIntroView(){
		
	}
	/**
	 * Shared by every button of the three selector panels. It closes both panels, then acts on the
	 * tag's type: a child, a role or a class; string tags from the title and filler buttons match
	 * none of them and only close the panels.
	 */
	private OnClickListener  btnOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
	     middleSelView.setVisibility(View.GONE);
	     roleSelctView.setVisibility(View.GONE);
	     arrow1Iv.setVisibility(View.GONE);
	     arrowIv.setVisibility(View.GONE);
	     
	     if(v.getTag() instanceof Children){
	    	Children child = (Children)v.getTag();
	 		userNameTv.setText(child.getSname());
	 		itemNameTv.setText(child.getSname());
	 		// curSid is switched and stored as the default child before the latest-record request,
	 		// which reads it.
	 		curSid = child.getSid();
	 		XLog.logd("children");
	 		recordName.setText(child.getSname());
	 		App.user.setDefaultChild(child);
	 		initRecordLatest();
	     }
	     
	     if(v.getTag() instanceof Role){
	    	   XLog.logd("role");
	    	   Role role = (Role)v.getTag();
	    	   // The role is recorded locally and on App.user before any request, so curRole and
	    	   // the default role change even when the switch is refused below.
	    	   curRole = role;
	    	   App.user.setRid(role.getRid());
	    	   App.user.setDefaultRole(role);
			  // App.user's role is read after the updates above; for a principal only a toast is
			  // shown and changeRole is not called.
			  if(App.user.getUserRole() == UserRole.Principal){
				  XToast.show(context, "校长角色暂未开放");
				  return;
			  }else{
			     changeRole(role);	 
			  }
	     }
	     
	     if(v.getTag() instanceof Class){
	    	   XLog.logd("class");
	    	   Class cls = (Class)v.getTag();
	    	   userNameTv.setText(cls.getDepname());
	    	   itemNameTv.setText(cls.getDepname());
	    	   // curDepId is updated before the absence and message requests, because both send
	    	   // it.
	    	   curDepId = cls.getDepid();
	    	   App.user.setDefaultClass(cls);
	    	   initRecordException();
	    	   initRoleBottomView();
	     }
		}
	}; 
	
	/**
	 * Lays out the class selector as rows of four equal-weight buttons. Slot 0 is a disabled title
	 * button, each later slot at an index divisible by four is an invisible "text" filler that
	 * indents the row, and the other slots hold classes in list order. An empty or null list adds
	 * no rows.
	 */
	private void initClassView(LinearLayout view){
		view.removeAllViews();
		List<Class> classList = App.user.getClasses();
		
		LinearLayout parentLL = view;
		int size = classList == null ? 0 : classList.size();
		int j = 0;
		String item;
		
		Object o;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);
		ArrayList<Button> childBtns =  new  ArrayList<Button>();
		// The loop runs size + (size+2)/3 times, adding one slot per started row of three entries;
		// for 4 classes that is 6 slots: title, three classes, filler, last class.
		int totoalBtns = 0;
		//每行4个按钮，首行首位为标题，其余行首位补位
		for(int i=0; i< size + (size+2)/3; i++){
			if(i == 0 ){//第一个
				item = "切换:";
				o = item;
			}else{
				// Filler slots keep the first column empty, so classes line up under the classes
				// of the row above.
				if(i%4 == 0){
					//中间补位
					item = "text";
					o = item;
				}else{
				   Class cls = classList.get(j);
				   item = cls.getDepname();
				   o = cls;
				   j++;
				}
			}
			
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.weight = 1;
			totoalBtns++;
			itemParams.width = 0;
			itemParams.setMargins(20, 5, 20, 5);
			CheckButton childBtn = (CheckButton)LayoutInflater.from(context).inflate(
					R.layout.item_child_class_button, null);
			childBtn.setCheck(false);
			
			if(i == 0){
				childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
				childBtn.setTextColor(Color.WHITE);
				childBtn.setEnabled(false);
				childBtn.setTextSize(15);
			}
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(o);
			childBtn.setLayoutParams(itemParams);
			childBtns.add(childBtn);
			// Each full set of four buttons becomes one horizontal row; fillers are found by their
			// "text" tag and hidden.
			if(totoalBtns >= 4){
				LinearLayout horizLL = new LinearLayout(context);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for(Button addBtn:childBtns){
					horizLL.addView(addBtn);
					if ("text".equals(addBtn.getTag())) addBtn.setVisibility(View.INVISIBLE);
				}
				parentLL.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
			
		}
	
		XLog.logi(String.valueOf(childBtns.size()));
		// A partial last row is padded with hidden "text" buttons up to four so every button keeps
		// a quarter width; in the 4-class case the final row is filler, class, then two pads.
		if(!childBtns.isEmpty()){
			while(childBtns.size() < 4){
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemParams.weight = 1;
				itemParams.width = 0;
				itemParams.setMargins(20, 5, 20, 5);
				CheckButton childBtn = (CheckButton)LayoutInflater.from(context).inflate(
						R.layout.item_child_class_button, null);
				childBtn.setCheck(false);
				childBtn.setText("text");
				childBtn.setOnClickListener(btnOnClick);
				childBtn.setTag("text");
			
				childBtn.setLayoutParams(itemParams);
				childBtns.add(childBtn);
			}
			
			LinearLayout horizLL = new LinearLayout(context);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for(int i=0; i<childBtns.size(); i++){
				CheckButton childBtn = (CheckButton)childBtns.get(i);
				horizLL.addView(childBtn);
				if(childBtn.getText().toString().equals("text")){
					childBtn.setVisibility(View.INVISIBLE);
				}
			}
			
			parentLL.addView(horizLL);
			childBtns.clear();
		}
		
	}
	
	/**
	 * Same row layout as initClassView, filled with the user's children by name and used as the
	 * parent's selector panel.
	 */
	private void initChildrenView(LinearLayout view){
		view.removeAllViews();
		List<Children> childrenList = App.user.getChildren();
		
		LinearLayout parentLL = view;
		int size = childrenList == null ? 0 : childrenList.size();
		int j = 0;
		String item;
		
		Object o;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);
		ArrayList<Button> childBtns =  new  ArrayList<Button>();
		int totoalBtns = 0;
		// For 1 child the loop makes 2 slots, title and child, and the padding step below adds two
		// hidden buttons to fill the row.
		for(int i=0; i< size + (size+2)/3; i++){
			if(i == 0 ){//第一个
				item = "切换:";
				o = item;
			}else{
				if(i%4 == 0){
					//中间补位
					item = "text";
					o = item;
				}else{
				   Children child = childrenList.get(j);
				   item = child.getSname();
				   o = child;
				   j++;
				}
			}
			
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.weight = 1;
			totoalBtns++;
			itemParams.width = 0;
			itemParams.setMargins(20, 5, 20, 5);
			CheckButton childBtn = (CheckButton)LayoutInflater.from(context).inflate(
					R.layout.item_child_class_button, null);
			childBtn.setCheck(false);
			
			if(i == 0){
				childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
				childBtn.setTextColor(Color.WHITE);
				childBtn.setEnabled(false);
				childBtn.setTextSize(15);
			}
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(o);
			childBtn.setLayoutParams(itemParams);
			childBtns.add(childBtn);
			if(totoalBtns >= 4){
				LinearLayout horizLL = new LinearLayout(context);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for(Button addBtn:childBtns){
					horizLL.addView(addBtn);
					if ("text".equals(addBtn.getTag())) addBtn.setVisibility(View.INVISIBLE);
				}
				parentLL.addView(horizLL);
				childBtns.clear();
				totoalBtns = 0;
			}
			
		}
	
		
		if(!childBtns.isEmpty()){
			while(childBtns.size() < 4){
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemParams.weight = 1;
				itemParams.width = 0;
				itemParams.setMargins(20, 5, 20, 5);
				CheckButton childBtn = (CheckButton)LayoutInflater.from(context).inflate(
						R.layout.item_child_class_button, null);
				childBtn.setCheck(false);
				childBtn.setText("text");
				childBtn.setOnClickListener(btnOnClick);
				childBtn.setTag("text");
			
				childBtn.setLayoutParams(itemParams);
				childBtns.add(childBtn);
			}
			
			LinearLayout horizLL = new LinearLayout(context);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for(int i=0; i<childBtns.size(); i++){
				CheckButton childBtn = (CheckButton)childBtns.get(i);
				horizLL.addView(childBtn);
				if(childBtn.getText().toString().equals("text")){
					childBtn.setVisibility(View.INVISIBLE);
				}
			}
			
			parentLL.addView(horizLL);
			childBtns.clear();
		}
		
	}
	
	/**
	 * Same row layout again, filled with the user's roles by name and used as the role selector
	 * panel.
	 */
	private void initRoleView(LinearLayout view){
		view.removeAllViews();
		List<Role> roleList = App.user.getRoles();
		LinearLayout parentLL = view;
		int size = roleList.size();
		int j = 0;
		String item;
		
		Object o;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 3, 10, 3);
		ArrayList<Button> roleBtns =  new  ArrayList<Button>();
		int totoalBtns = 0;
		// For 3 roles the loop makes exactly 4 slots, filling one row with no padding.
		for(int i=0; i< size + (size+2)/3; i++){
			if(i == 0 ){//第一个
				item = "切换:";
				o = item;
			}else{
				if(i%4 == 0){
					//中间补位
					item = "text";
					o = item;
				}else{
				   Role role = roleList.get(j);
				   item = role.getRname();
				   o = role;
				   j++;
				}
			}
			
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
			itemParams.weight = 1;
			totoalBtns++;
			itemParams.width = 0;
			itemParams.setMargins(20, 5, 20, 5);
			CheckButton childBtn = (CheckButton)LayoutInflater.from(context).inflate(
					R.layout.item_child_class_button, null);
			childBtn.setCheck(false);
			
			if(i == 0){
				childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
				childBtn.setTextColor(Color.WHITE);
				childBtn.setEnabled(false);
				childBtn.setTextSize(15);
			}
			
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(o);
			childBtn.setLayoutParams(itemParams);
			roleBtns.add(childBtn);
			if(totoalBtns >= 4){
				LinearLayout horizLL = new LinearLayout(context);
				horizLL.setOrientation(LinearLayout.HORIZONTAL);
				horizLL.setLayoutParams(layoutParams);
				for(Button addBtn:roleBtns){
					horizLL.addView(addBtn);
					if ("text".equals(addBtn.getTag())) addBtn.setVisibility(View.INVISIBLE);
				}
				parentLL.addView(horizLL);
				roleBtns.clear();
				totoalBtns = 0;
			}
			
		}
		
	
		XLog.logi(String.valueOf(roleBtns.size()));
		if(!roleBtns.isEmpty()){
			while(roleBtns.size() < 4){
				LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemParams.weight = 1;
				itemParams.width = 0;
				itemParams.setMargins(20, 5, 20, 5);
				CheckButton childBtn = (CheckButton)LayoutInflater.from(context).inflate(
						R.layout.item_child_class_button, null);
				childBtn.setCheck(false);
				childBtn.setText("text");
				childBtn.setOnClickListener(btnOnClick);
				childBtn.setTag("text");
			
				childBtn.setLayoutParams(itemParams);
				roleBtns.add(childBtn);
			}
			
			LinearLayout horizLL = new LinearLayout(context);
			horizLL.setOrientation(LinearLayout.HORIZONTAL);
			horizLL.setLayoutParams(layoutParams);
			for(int i=0; i<roleBtns.size(); i++){
				CheckButton childBtn = (CheckButton)roleBtns.get(i);
				horizLL.addView(childBtn);
				if(childBtn.getText().toString().equals("text")){
					childBtn.setVisibility(View.INVISIBLE);
				}
			}
			
			parentLL.addView(horizLL);
			roleBtns.clear();
		}
		
	}
	
	/**
	 * Refreshes the child or class part of the screen from App.user's role: parents get the child
	 * panel, the default child in the header and curSid, then the latest-record request; teachers
	 * get the class panel and, with a default class, curDepId and the absence request. Other roles
	 * change nothing here.
	 */
	private void initRoleSelectView(){
		if(App.user.getUserRole() == UserRole.Parent){
			initChildrenView(middleSelView);
			
			Children defaultChild = App.user.getDefaultChild();
			if(defaultChild != null){
				userNameTv.setText(defaultChild.getSname());
				itemNameTv.setText(defaultChild.getSname());
				curSid = defaultChild.getSid();
			}
			// The child trigger appears only with two or more children; with one there is nothing
			// to switch to.
			if(App.user.getChildren() != null && App.user.getChildren().size()>=2){
				itemView.setVisibility(View.VISIBLE);
			}else{
				itemView.setVisibility(View.INVISIBLE);
			}
			//record latest
			if(defaultChild != null){
				recordName.setText(defaultChild.getSname());
			}
			// This request runs even without a default child, sending whatever curSid already
			// holds.
			initRecordLatest();
		}else if(App.user.getUserRole() == UserRole.Teacher){
			initClassView(middleSelView);
			
			Class defaultClass = App.user.getDefaultClass();
			if(defaultClass != null){
				userNameTv.setText(defaultClass.getDepname());
				itemNameTv.setText(defaultClass.getDepname());
				curDepId = defaultClass.getDepid();
				initRecordException();
			}
			if(App.user.getClasses()!= null && App.user.getClasses().size()>=2){
				itemView.setVisibility(View.VISIBLE);
			}else{
				itemView.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	/**
	 * Shows education picks for parents and the recent message list for teachers; other roles
	 * leave both sections as they are.
	 */
	private void initRoleBottomView(){
		if(App.user.getUserRole() == UserRole.Parent){
			messageLayout.setVisibility(View.GONE);
			educationLayout.setVisibility(View.VISIBLE);
			initEducation();
		}else if(App.user.getUserRole() == UserRole.Teacher){
			messageLayout.setVisibility(View.VISIBLE);
			educationLayout.setVisibility(View.GONE);
			getTeacherTop();
		}
	}
	

	/**
	 * Menu callback; the three menu targets all start for a result with the same request code.
	 */
	@Override
	public void menuUserCenter() {
		Intent intent = new Intent(context, UserInfoActivty.class);
		startActivityForResult(intent, userCenterRequestTag);
	}

	@Override
	public void menuSetting() {
		Intent intent = new Intent(context, SettingActivity.class);
		startActivityForResult(intent, userCenterRequestTag);
	}

	@Override
	public void menuSchoolCard() {
		Intent intent = new Intent(context, SchoolCardMainActivity.class);
		startActivityForResult(intent, userCenterRequestTag);
	}
	
	/**
	 * Message code the handler matches to end the refresh animation.
	 */
	private static final int REFRESH_COMPLETE = 0X110;
	
	/**
	 * Runs on the main thread and only stops the refresh spinner; other message codes are ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_COMPLETE:
				mSwipeLayout.setRefreshing(false);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reloads the same four parts as onCreateView, then stops the spinner after a fixed 2000 ms,
	 * whether or not the requests have come back.
	 */
	@Override
	public void onRefresh() {
		initBanner();
		initRoleSelectView();
		initRoleActionImage();
		initRoleBottomView();
		mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
	}

	/**
	 * Asks the server to switch to the given role and, on success, replaces App.user with the
	 * returned user before rebuilding the role-dependent parts, so they read the new role's
	 * children or classes. The listener hears of the change last; a failure only shows the error
	 * text.
	 */
	public void changeRole(final Role role){
		String rid = role.getRid() + "";
		ApiService.changeRole(context, rid, new XHttpResponse(context, "changeRole"){
			@Override
			public void onServiceSuccess(String response) {
				LoginResult result = GsonUtils.fromJson(response, LoginResult.class);
				User newUser = result.getData();
				App.user = newUser;
				XToast.show(context, "切换角色成功");
				roleTv.setText(role.getRname());
				initRoleSelectView();
				initRoleActionImage();
				initRoleBottomView();
				if(roleListener != null){
					roleListener.onChangeRole(role);
				}
			}
			
			@Override
			public void onServiceFail(String error) {
				XToast.show(context, error);
			}
		});
	}
	
	/**老师获取top信息内容**/
	private void getTeacherTop(){
		// Fetches recent leave, notice and homework items for curDepId and rebuilds
		// messageLatestLayout. A null or empty list keeps the old items, and failures are ignored.
		ApiService.getTopMessNotice(context, curDepId, new XHttpResponse(context, "老师获取top信息"){
			@Override
			public void onServiceSuccess(String response) {
				MesNoticeTopResult result = GsonUtils.fromJson(response, MesNoticeTopResult.class);
				List<MesNoticeTop> list = result.getData();
				if(list != null && list.size()!= 0){
					XLog.logd("teacher top mes size:"+list.size());
					messageLatestLayout.removeAllViews();
					for(int i=0; i< list.size(); i++){
						View view = LayoutInflater.from(context).inflate(R.layout.item_mes_notice_top, null);
						TextView typeTv = (TextView)view.findViewById(R.id.textView1);
						TextView titleTv = (TextView)view.findViewById(R.id.textView2);
						TextView contentTv = (TextView)view.findViewById(R.id.textView3);
						
						MesNoticeTop mesNoticeTop = list.get(i);
						
						// Type 1 is labelled as a leave request and every other type as a notice.
						typeTv.setText("【"+((mesNoticeTop.getTypeId() == 1)?"请假" : "通知")+"】");
						titleTv.setText(mesNoticeTop.getTitle());
						contentTv.setText(mesNoticeTop.getContent());
						
						view.setTag(mesNoticeTop);
						view.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								MesNoticeTop nt = (MesNoticeTop)v.getTag();
								// Taps route by type: 2 and unknown types go to notice, 3 to
								// homework and 1 to leave, all through roleListener.
								switch (nt.getTypeId()) {
								case 2:
									notice();
									break;
								case 3:
									homework();
									break;
								case 1:
									leave();
									break;
								default:
									notice();
									break;
								}
							}
						});
						messageLatestLayout.addView(view);
					}
				}
				
			}
			
			@Override
			public void onServiceFail(String error) {
				
			}
		});
	}
	
	/**
	 * For parents, returns the class id of the child whose sid equals curSid, or null when none
	 * matches or curSid is null; for every other role it returns curDepId.
	 */
	public String getDepid(){
		if(App.user.getUserRole() == UserRole.Parent){
			int i;
			for(i=0; i<App.user.getChildren().size(); i++){
				if(App.user.getChildren().get(i).getSid().equals(curSid)){
					break;
				}
			}
			
			// After the loop i equals the list size only when no child matched, which selects the
			// null result.
			return i < App.user.getChildren().size() ? App.user.getChildren().get(i).getDepid() : null;
		}
		
		return curDepId;
	}
	
	/**
	 * Returns the role last chosen in the selector, or the default role set in initView.
	 */
	public Role getRole(){
		return curRole;
	}

	
	/**
	 * Implemented by the host; the first three are called from icon and message taps, onChangeRole
	 * after a successful role switch.
	 */
	public interface RoleListener{
		 void notice();
		 void homework();
		 void leave();
		 void onChangeRole(Role role);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Does nothing unless reset is true. Otherwise it closes both selectors and restores the
	 * header and record area from the user's default child or class, when there is one.
	 */
	public void resetData(boolean reset){
		if(reset){
			middleSelView.setVisibility(View.GONE);
		    roleSelctView.setVisibility(View.GONE);
		    arrow1Iv.setVisibility(View.GONE);
		    arrowIv.setVisibility(View.GONE);
		    // The parent branch restores curSid from the default child and reloads the latest
		    // record.
		    if(App.user.getUserRole() == UserRole.Parent && App.user.getDefaultChild() != null){
		    	Children defaultChild = App.user.getDefaultChild();
				userNameTv.setText(defaultChild.getSname());
				itemNameTv.setText(defaultChild.getSname());
				curSid = defaultChild.getSid();
				//record latest
				recordName.setText(defaultChild.getSname());
				initRecordLatest();
		    }
		    
		    // The teacher branch restores curDepId from the default class, then reloads both the
		    // absence counts and the message list, which read it.
		    if(App.user.getUserRole() == UserRole.Teacher && App.user.getDefaultClass() != null){
		    	Class defaultClass = App.user.getDefaultClass();
		    	userNameTv.setText(defaultClass.getDepname());
				itemNameTv.setText(defaultClass.getDepname());
				curDepId = defaultClass.getDepid();
				App.user.setDefaultClass(defaultClass);
				initRecordException();
				initRoleBottomView();
		    }
		
		}
	}
}
