/*
 * Shows a paged list of homework for the class in curDepId, which comes from the user's default
 * child (parents) or default class (teachers). Fetched pages are appended to one list that the
 * adapter shares. The page counter is raised before each request and lowered again when a page
 * comes back empty or fails. Refresh clears the list and starts again from page 1, and load-more
 * asks for the next page. Tapping a row opens its detail, and long-pressing offers a delete popup
 * that refreshes on success. Teachers also see a publish button, and an OK result from either
 * started activity reloads the list.
 */
package com.evladex.ding.dong.school.activity.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.adapter.PageHomeworkAdapter;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.Homework;
import com.evladex.ding.dong.school.entry.HomeworkEntry;
import com.evladex.ding.dong.school.entry.HomeworkResult;
import com.evladex.ding.dong.school.entry.User.UserRole;
import com.evladex.ding.dong.school.utils.general.DateUtils;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.PullToRefreshSwipeMenuListView;
import com.evladex.ding.dong.school.view.PullToRefreshSwipeMenuListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 行政页面 家庭作业
 */
public class PageItemHomeworkFragment extends PageBaseFragment implements OnItemLongClickListener,OnClickListener,OnItemClickListener,IXListViewListener{
	/**
	 * Built over the same list instance as the list field, so appending to that list and notifying
	 * is enough to show new rows.
	 */
	private PageHomeworkAdapter adapter;
	private PullToRefreshSwipeMenuListView homeworkListView;
	private String curSid;
	private String curDepId;
	/**
	 * Rows from every page loaded so far, in load order; the adapter reads this same object.
	 */
	private List<Homework> list = new ArrayList<>();
	
	/**
	 * Number of the last page requested; 0 means nothing has been loaded yet, so the next getData
	 * asks for page 1.
	 */
	private int page;

	
	private View publishHomework;
	
	/**
	 * Request codes checked in onActivityResult. Either one reloads the whole list when the result
	 * is RESULT_OK and the page still shows the default class.
	 */
	private static final int request_publish_homework = 4450;
	private static final int request_homework_detail = 111;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only these two roles set curDepId; with another role or no default, the field keeps its
		// earlier value (null on a new instance).
		if(App.user.getUserRole()==UserRole.Parent){
			Children child = App.user.getDefaultChild();
			if(child!=null){
				curSid = child.getSid();
				curDepId = child.getDepid();
			}
		}else if(App.user.getUserRole()==UserRole.Teacher){
			Class curClass = App.user.getDefaultClass();
			if(curClass!=null){
				curDepId = curClass.getDepid();
			}
		}
		// Reset before the first request so a recreated view loads from page 1 without rows left
		// over from an earlier view.
		page=0;
		list.clear();
		View contentView = inflater.inflate(R.layout.page_homework_fragment_item, container, false);
		initView(contentView);
		getData();
		return contentView;
	}

	private void initView(View view) {
		homeworkListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.listview);
		
		adapter = new PageHomeworkAdapter(context, list);
		
		homeworkListView.setAdapter(adapter);
		homeworkListView.setOnItemClickListener(this);
		homeworkListView.setOnItemLongClickListener(this);
		homeworkListView.setXListViewListener(this);
		// Enables the load-more footer, which is what calls onLoadMore.
		homeworkListView.setPullLoadEnable(true);
		homeworkListView.setOnItemClickListener(this);
		
		publishHomework = view.findViewById(R.id.publishHomework);
		publishHomework.setOnClickListener(this);
		
		// The publish button is shown only to teachers; for parents it is removed from layout, and
		// other roles keep the layout's default.
		if(App.user.getUserRole()==UserRole.Parent){
			publishHomework.setVisibility(View.GONE);
		}else if(App.user.getUserRole()==UserRole.Teacher){
			publishHomework.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void pageFresh(String depid,String sid) {
	}
	
	/**
	 * Increments page first and requests that page. For example, after a refresh, page goes 0 to 1
	 * and "1" is sent; if page 3 comes back empty, page drops to 2 and a "no more data" toast
	 * shows, while an empty page 1 drops to 0 with no toast.
	 */
	private void getData() {
		page++;
		XLog.logd("家庭作业 班级id："+"curDepId="+curDepId);
		
		ApiService.getHomework(context, curDepId,page+"", new XHttpResponse(context,"获取家庭作业") {

			@Override
			public void onServiceSuccess(String data) {
				// One response handler serves both refresh and load-more, so both indicators are
				// stopped before the result is parsed.
				onLoadFinish();
				HomeworkResult result = GsonUtils.fromJson(data, HomeworkResult.class);
				List<Homework> tempList = result.getData();
				XLog.logi(data);
				// Appends rather than replaces so load-more accumulates pages; onRefresh is what
				// empties the list first.
				if (tempList != null && tempList.size() != 0) {
					list.addAll(tempList);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				if(tempList == null || tempList.size()==0){
					homeworkListView.stopLoadMore();
					page  =page -1;
					// A nonzero page here means at least one earlier page had rows, so there
					// really is no further data.
					if(page!=0){
						XToast.show(context, "没有更多数据了");
					}
				}
				
			}

			@Override
			public void onServiceFail(String error) {
				// The indicators stop and the page steps back, so the next load asks for it again.
				homeworkListView.stopRefresh();
				homeworkListView.stopLoadMore();
				page = page - 1;
				XToast.show(context, error);
			}
		});
	}
	/**
	 * Groups homework by the date string from DateUtils.getDateString, keeping the order in which
	 * each date first appears. Each item is linearly matched against the groups built so far:
	 * dates A, B, A give [A:{1st,3rd}, B:{2nd}].
	 */
	protected List<HomeworkEntry> resetData(List<Homework> tempList) {
		// 按日期分组
		List<HomeworkEntry> list = new ArrayList<>();
		for(int i=0;i<tempList.size();i++){
			Homework t = tempList.get(i);
			DateUtils.string2Date(t.getDate());
			
			String dateS = DateUtils.getDateString(t.getDate());
			
			boolean isContain = false;
			for(int j=0;j<list.size();j++){
				HomeworkEntry te = list.get(j);
				String temp = te.getDate();
				if(temp.equals(dateS)){//如果有，增加该条记录
					isContain=true;
					te.getList().add(t);
					break;
				}
			}
			if(!isContain){
				HomeworkEntry te=new HomeworkEntry();
				List<Homework> tempList2= new ArrayList<>();
				tempList2.add(t);
				te.setDate(dateS);
				te.setList(tempList2);
				list.add(te);
			}
		}
		return list;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishHomework:
			publishHomework();
			break;
		default:
			break;
		}
	}

	/**
	 * Started for a result so onActivityResult can reload the list after a publish.
	 */
	private void publishHomework() {
		Intent intent = new Intent(context,HomeworkPublishActivity.class);
		startActivityForResult(intent, request_publish_homework);
	}
	
	/**
	 * Also sets the pull header's last-refresh label.
	 */
	private void onLoadFinish() {
		homeworkListView.stopRefresh();
		homeworkListView.stopLoadMore();
		homeworkListView.setRefreshTime("刚刚");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is not a data row, so data item i sits at position i+1.
		if(position!=0){
			Homework homework = adapter.getList().get(position-1);
			Intent intent = new Intent(context,HomeworkDetailActivity.class);
			// The detail screen gets the item's nid and isown; its OK result is handled by
			// onActivityResult under request_homework_detail.
			intent.putExtra("nid", homework.getNid());
			intent.putExtra("isown", homework.getIsown());
			startActivityForResult(intent, request_homework_detail);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.logd("page home onActivityResult");
		// A publish to another class made that class the default: MainActivity.onResume rebuilds the
		// pages for it (resetData), so reloading this page's old class here would mix two classes.
		if(resultCode==Activity.RESULT_OK && TextUtils.equals(curDepId, App.user.getCurDepid())){
			if(requestCode==request_publish_homework||requestCode==request_homework_detail)
				onRefresh();
		}
	}
	@Override
	public void onRefresh() {
		// Page 0 plus an empty list make getData request page 1 into a clean list; the adapter is
		// notified first so stale rows disappear at once.
		page=0;
		list.clear();
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Continues from the current page value, which getData raises by one.
		getData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Row 0 is not a data row, so the press is left unconsumed.
		if(position==0){
			return false;
		}else{
			Homework homeworkDetail = adapter.getList().get(position-1);
			HomeworkPopWindow menuWindow = new HomeworkPopWindow(context,homeworkDetail);
			menuWindow.showPopupWindow(view);
			return true;
		}
	}
	/**
	 * Full-screen popup built on the delete layout; its mask layer dims the screen and dismisses
	 * the popup when tapped.
	 */
	public class HomeworkPopWindow extends PopupWindow {

		private View conentView;
		private Homework homework;

	    

		/**
		 * The deprecation suppression covers the Display getWidth and getHeight calls. Here only a
		 * tap on the mask layer dismisses the window.
		 */
		@SuppressWarnings("deprecation")
		public HomeworkPopWindow(Activity context) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.view_popup_delete, null);
			// The window takes the whole display size so the mask covers the screen.
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(w);
			// 设置弹出窗体的高
			this.setHeight(h);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);

			final View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
			tvTitle.setText("删除该作业");
			maskView.setAlpha(0.65f);
			OnClickListener menuItemOnClick = new OnClickListener() {

				public void onClick(View v) {
					if (v.getId() == R.id.tvTitle) {
					}else if(v.getId() == R.id.llSMS){
					}else if(v.getId() ==R.id.flMaskLayer){
						dismiss();
					}
				}

			};

			// 设置各个Item的点击事件
			conentView.findViewById(R.id.llCall).setOnClickListener(menuItemOnClick);
			maskView.setOnClickListener(menuItemOnClick);
			conentView.findViewById(R.id.llSMS).setOnClickListener(menuItemOnClick);
			conentView.findViewById(R.id.tvTitle).setOnClickListener(menuItemOnClick);
			conentView.findViewById(R.id.llAction).setOnClickListener(menuItemOnClick);

		}
		/**
		 * Used by onItemLongClick. Tapping llHeader deletes this homework and then refreshes the
		 * enclosing fragment's list.
		 */
		private HomeworkPopWindow(Activity context,Homework homework) {
			this.homework = homework;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.view_popup_delete, null);
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(w);
			// 设置弹出窗体的高
			this.setHeight(h);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimationPreview);

			final View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
			tvTitle.setText("删除该作业");
			maskView.setAlpha(0.65f);
			

			OnClickListener menuItemOnClick = new OnClickListener() {

				public void onClick(View v) {
					// The server gets "1" when getIsown() is 1 and "0" for any other value.
					String isown="0";
					if(homework.getIsown()==1){
						isown="1";
					}
					if(v.getId()==R.id.llHeader){
						// Dismissed before the request, so the popup is gone whatever the outcome.
						dismiss();
						ApiService.homeworkDelete(context, homework.getNid(), isown,new XHttpResponse(context,"deleteHomework") {

							@Override
							public void onServiceSuccess(String data) {
								XToast.show(context, "操作成功");
								// Calls the enclosing fragment's onRefresh, reloading from page 1
								// so the deleted row drops out.
								onRefresh();
							}

							@Override
							public void onServiceFail(String error) {
								XToast.show(context, error);
							}
						});
					}else if(v.getId() ==R.id.flMaskLayer){
						dismiss();
					}
				}

			};
			// 设置各个Item的点击事件
			conentView.findViewById(R.id.llHeader).setOnClickListener(menuItemOnClick);
			maskView.setOnClickListener(menuItemOnClick);

		}
		/**
		 * Toggles the window: it is shown centred when hidden and dismissed otherwise.
		 * onItemLongClick builds a new window each time, so a long press always shows it.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				  this.showAtLocation(parent, Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
			} else {
				this.dismiss();
			}
		}

	}

	public class TestHomeWork {
		public String title;
		public String toBody;
	}
	
}
