/*
 * Shows a class's group feed: a carousel of promoted activities above a pull-to-refresh list of
 * topics with a swipe menu on each row. On create it wires the list and hides the empty carousel,
 * then requests the activities and the first page of topics for the user's current department. The
 * activity reply fills activeList and rebuilds the carousel. Pulling down resets page to 1 and
 * loading more increments it; each topic reply either replaces topicList (page 1) or appends to
 * it. Swipe actions mute the poster or delete the topic, for school staff only, and a delete or a
 * new post from ClassGroupTopicActivity reloads page 1.
 */
package com.evladex.ding.dong.school.activity.classgroup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.activity.interest.GoodlActivity;
import com.evladex.ding.dong.school.adapter.ClassGroupAdapter;
import com.evladex.ding.dong.school.entry.classgroup.ClassGroupActive;
import com.evladex.ding.dong.school.entry.classgroup.ClassGroupActiveResult;
import com.evladex.ding.dong.school.entry.classgroup.Topic;
import com.evladex.ding.dong.school.entry.classgroup.TopicResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.ImageCycleView;
import com.evladex.ding.dong.school.view.PullToRefreshSwipeMenuListView;
import com.evladex.ding.dong.school.view.swipe.ZSwipeMenu;
import com.evladex.ding.dong.school.view.swipe.ZSwipeMenuCreator;
import com.evladex.ding.dong.school.view.swipe.ZSwipeMenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClassGroupActivity extends BaseAnnotationActivity implements
		AdapterView.OnItemClickListener ,PullToRefreshSwipeMenuListView.OnMenuItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener{
	@OnClick(R.id.backLayout)
	public void back(View v){
		this.finish();
	}
	@OnClick(R.id.rightLayout)
	public void add(View v){
		
		XLog.logd("add");
		Intent intent = new Intent(this,ClassGroupTopicActivity.class);
		startActivityForResult(intent,Request_Add_Topic);
		
	}
	
	@ViewInject(R.id.rightIV)
	private ImageView rightIv;
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.classGroupListView)
	private PullToRefreshSwipeMenuListView listView;
	private ClassGroupAdapter adapter;
	@ViewInject(R.id.icv_topView)
	private ImageCycleView mImageCycleView;

	/**
	 * Stays null until the activity request succeeds; initCycleView hides the carousel while it is
	 * null or empty.
	 */
	private List<ClassGroupActive> activeList;
	
	/**
	 * Rows handed to the adapter; replaced on a page-1 reply and appended to on later pages.
	 */
	private List<Topic> topicList ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classgroup);
		rightIv.setImageResource(R.drawable.tianjia);
		rightIv.setVisibility(View.VISIBLE);
		titleTv.setText("班级圈");
		// initCycleView runs here before any data has arrived, so it only hides the carousel; the
		// activity reply calls it again once activeList is filled.
		initListView();
		initCycleView();
		initData();
	}
	
	private  void initCycleView() {
		if(null == activeList||activeList.size()==0){
			mImageCycleView.setVisibility(View.GONE);
			return;
		}
		mImageCycleView.setVisibility(View.VISIBLE);
		mImageCycleView.setIndicationShow(false);
		List<ImageCycleView.ImageInfo> list = new ArrayList<ImageCycleView.ImageInfo>();
		for(ClassGroupActive a:activeList){
			// Each activity becomes one carousel page that carries the activity as its value; the
			// drawable and text are passed as given, and the page's view is built by the callback
			// below.
			list.add( new ImageCycleView.ImageInfo(R.drawable.a1,"111111111111",a));
		}
		
		mImageCycleView.loadData(list,
				new ImageCycleView.LoadImageCallBack() {

					@Override
					public View loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
						
						// Reads back the activity stored as the page's value when the list was
						// built.
						final ClassGroupActive active = (ClassGroupActive)imageInfo.getValue();
				        View view = LayoutInflater.from(ClassGroupActivity.this).inflate(R.layout.item_active, null);
				        TextView titleTv = (TextView) view.findViewById(R.id.textView1);
				        TextView fromTimeTv = (TextView) view.findViewById(R.id.rolename);
				        TextView buyNowTv = (TextView) view.findViewById(R.id.textView3);
				        TextView countTv = (TextView) view.findViewById(R.id.textView4);
				        ImageView active_image = (ImageView) view.findViewById(R.id.imageView1);
				        titleTv.setText(active.getTitle());
				        buyNowTv.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// The buy-now button opens the goods page, passing the activity's
								// pid under "goodid".
								Intent intent = new Intent(context,GoodlActivity.class);
								intent.putExtra("goodid", active.getPid());
								startActivity(intent);
							}});
				        fromTimeTv.setText("来自:"+active.getSupname()+" "+active.getPublishtime());
				        countTv.setText("已有"+active.getSales()+"人购买");
				        ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(active.getImg(), active_image,App.getImageLoadOptions());
				        return view;
					}
				});
	}
	private void initListView() {
		adapter = new ClassGroupAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Enabling pull-load lets the list call onLoadMore, which requests the next page.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		// Every row gets the same two items in this order, so index 0 is mute and index 1 is
		// delete in onMenuItemClick.
		ZSwipeMenuCreator creator = new ZSwipeMenuCreator() {

            @Override
            public void create(ZSwipeMenu menu) {
                // create "mute" item
                ZSwipeMenuItem muteItem = new ZSwipeMenuItem(
                        getApplicationContext());
                // set item background
                muteItem.setBackground(new ColorDrawable(Color.rgb(0xFC,
                        0xC9, 0x66)));
                // set item width
                muteItem.setWidth(dp2px(90));
                // set item title
                muteItem.setTitle("禁 言");
                // set item title fontsize
                muteItem.setTitleSize(18);
                // set item title font color
                muteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(muteItem);
                // create "delete" item
                ZSwipeMenuItem deleteItem = new ZSwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xEB,
                        0x62, 0x55)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("删 帖");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);
		
		
	}
	private void initData() {
		initClassGroupActivity();
		initClassGroupTopicList();
		
	}
	private void initClassGroupTopicList() {
		
		// Both this request and the activity request need App.user and its default class (a
		// parent's: its default child) to be non-null.
		String depid = App.user.getCurDepid();
		// The page number is sent as a string flag: "1" after a refresh, or "3" after two
		// load-mores.
		String flag = page + "";
		
		ApiService.getClassGropTopicList(context, depid, flag, new XHttpResponse(
				this,"获取班级圈帖子列表") {
			
			@Override
			public void onServiceSuccess(String json) {
				try{
					TopicResult topicResult = GsonUtils.fromJson(json, TopicResult.class);	
					XLog.logd("topic size "+topicResult.getData().size());
					// Pages after the first extend the list the user is scrolling; page 1 replaces
					// it, so a refresh drops the older pages.
					if (page > 1) {
						topicList.addAll(topicResult.getData());
					} else {
						topicList = topicResult.getData();
					}
					// Both stop calls end whichever gesture, refresh or load-more, started this
					// request.
					listView.stopRefresh();
					listView.stopLoadMore();
					adapter.setList(topicList);
					adapter.notifyDataSetChanged();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onServiceFail(String errorInfo) {
			}
		});
		
	}
	private void initClassGroupActivity() {
		String classId = App.user.getCurDepid();
		


		ApiService.getClassGropActivity(this, classId, new XHttpResponse(this,"获取班级圈活动"){
			@Override
			public void onServiceSuccess(String json){
				
				ClassGroupActiveResult result = GsonUtils.fromJson(json,ClassGroupActiveResult.class);
				XLog.logd("size="+result.getData().size());
				// The whole reply replaces activeList, and the carousel is rebuilt from it.
				activeList = result.getData();
				initCycleView();
			}
			@Override
			public void onServiceFail(String errorInfo){
			}
		});
		
		
		
	}
	/**
	 * Request code for the composer, checked in onActivityResult.
	 */
	private static final int Request_Add_Topic = 501;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		XLog.logd("onItemClick");
		
		// Row 0 is the list's pull-to-refresh header, so row position-1 is topicList's.
		Topic topic = topicList.get(position - 1);
		Intent intent = new Intent(this,ClassGroupTopicDetailActivity.class);
		intent.putExtra("topicid", topic.getFid());
		startActivity(intent);
		
	}
	/**
	 * One-based number of the page to request next; every request reads it.
	 */
	private int page = 1;

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the reply replace topicList instead of appending.
		page = 1;
		initClassGroupTopicList();
	}

	@Override
	public void onLoadMore() {
		// Advances before the request so that the reply is appended after the rows already shown.
		page++;
		initClassGroupTopicList();
	}

	/**
	 * Converts dp to pixels with the display density; for example 90 dp at density 2.0 gives 180
	 * px, and the cast truncates any fraction.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
	@Override
	public void onMenuItemClick(int position, ZSwipeMenu menu, int index) {
		
		// The role check runs before any lookup, so other users get only the toast whichever item
		// they tap.
		if(!App.user.isSchoolPeople()){
			XToast.show(context, "仅校长或老师有此权限操作");
			return;
		}
		Topic topic = topicList.get(position);
		
        // The index follows the order in which the menu creator added the items.
        switch (index) {
            case 0:
                // mute
            	XLog.logd("menu 1 "+topic.getTitle());
            	stopTalk(topic);
                break;
            case 1:
                // delete
            	XLog.logd("menu 2");
            	deleteTopic(topic);
                break;
        }
		
		
	}
	/**
	 * Sends the topic's fid; on success it reloads page 1 so the removed topic leaves the list.
	 */
	private void deleteTopic(Topic topic) {

		ApiService.submitClassGropTopicDelete(context, topic.getFid(), new XHttpResponse(this,"删除帖子"){
			@Override
			public void onServiceSuccess(String json){
				XToast.show(context, "操作成功");
				onRefresh();
			}
			@Override
			public void onServiceFail(String errorInfo){
				XToast.show(context, "操作失败");
			}
		});
		
	}
	private void stopTalk(Topic topic) {
		// 传的是发帖人的id
		ApiService.submitClassGropTopicTalkStop(context, topic.getUid(), new XHttpResponse(this,"禁言"){
			@Override
			public void onServiceSuccess(String json){
				XToast.show(context, "操作成功");
			}
			@Override
			public void onServiceFail(String errorInfo){
				XToast.show(context, "操作失败");
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child activity changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			XLog.logw("not RESULT_OK");
			return;
		}
		switch (requestCode) {
			case Request_Add_Topic:
				// A new topic was posted, so page 1 is fetched again to show it.
				onRefresh();
				break;
			default:
				break;
   	    }
		
	}
	
	
}
