/*
 * Shows a paged list of leave records. Parents see their default child's records, requested by
 * curSid, and teachers see their default class's, requested by curDepId. getData chooses the
 * request by role, and both requests share one paging scheme. Each request raises the page counter
 * first, appends rows to a list shared with the adapter, and lowers the counter on an empty page
 * or a failure. Refresh clears the list and restarts from page 1. Tapping a row opens its detail,
 * and an OK result reloads the list; long-pressing offers deletion, and parents get a button that
 * opens the leave form.
 */
package com.evladex.ding.dong.school.activity.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.evladex.ding.dong.school.adapter.PageLeaveAdapter;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.Leave;
import com.evladex.ding.dong.school.entry.LeaveResult;
import com.evladex.ding.dong.school.entry.User.UserRole;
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
 * 行政页面 请假
 */
public class PageItemLeaveFragment extends PageBaseFragment implements OnItemLongClickListener,OnClickListener,OnItemClickListener,IXListViewListener{
	/**
	 * Built over the same list instance as the list field, so appending to that list and notifying
	 * is enough to show new rows.
	 */
	private PageLeaveAdapter adapter;
	private PullToRefreshSwipeMenuListView leaveListView;
	private String curSid;
	private String curDepId;
	private List<Leave> list = new ArrayList<>();
	
	/**
	 * Number of the last page requested; 0 means nothing has been loaded yet.
	 */
	private int page;
	private static final int request_leave_reply = 119;
	private static final int request_leave_detail = 120;
	
	private TextView forLeaveTv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// For parents both curSid and curDepId come from the default child; teachers only get
		// curDepId. If there is no default, the fields keep their earlier values.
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
		View contentView = inflater.inflate(R.layout.page_leave_fragment_item, container, false);
		initView(contentView);
		// The adapter already wraps this list, so clearing it after initView still leaves the view
		// consistent before the first request.
		page=0;
		list.clear();
		getData();
		return contentView;
	}

	/**
	 * Only the two roles trigger a request; for any other role nothing is fetched and page is left
	 * unchanged.
	 */
	private void getData() {
		if (App.user.getUserRole() == UserRole.Parent) {
			getFamilyData();
		} else if (App.user.getUserRole() == UserRole.Teacher) {
			getTeacherData();
		}
		
	}

	private void initView(View view) {
		forLeaveTv = (TextView) view.findViewById(R.id.forLeaveTv);
		forLeaveTv.setOnClickListener(this);
		// The leave-form button is shown only to parents and removed for teachers.
		if (App.user.getUserRole() == UserRole.Parent) {
			if(forLeaveTv!=null){
				forLeaveTv.setVisibility(View.VISIBLE);
			}
		} else if (App.user.getUserRole() == UserRole.Teacher) {
			if(forLeaveTv!=null){
				forLeaveTv.setVisibility(View.GONE);
			}
		}
		leaveListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.listview);
		leaveListView.setXListViewListener(this);
		leaveListView.setPullLoadEnable(true);
		adapter = new PageLeaveAdapter(context, list);
		leaveListView.setAdapter(adapter);
		leaveListView.setOnItemClickListener(this);
		leaveListView.setOnItemLongClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void pageFresh(String depid,String sid) {
		
	}
	
	/**
	 * Same paging as getFamilyData but keyed by curDepId. For example, page 2 loaded and an empty
	 * page 3 returns: page falls back to 2 and a "no more data" toast shows.
	 */
	public void getTeacherData() {
		page++;
		
		ApiService.getTeacherLeave(context,curDepId,page+"",new XHttpResponse(context,"老师获取请假列表") {

			@Override
			public void onServiceSuccess(String data) {
				onLoadFinish();
				XLog.logi(curDepId);
				LeaveResult result = GsonUtils.fromJson(data, LeaveResult.class);
				List<Leave> resultList = result.getData();
				XLog.logi(data);
				// Appends, so load-more accumulates; onRefresh empties the list beforehand.
				if (resultList != null && resultList.size() != 0) {
					list.addAll(resultList);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				if(resultList == null || resultList.size()==0){
					leaveListView.stopLoadMore();
					page  =page -1;
					// Zero here means the very first page was empty, which needs no toast.
					if(page!=0){
						XToast.show(context, "没有更多数据了");
					}
				}
			}

			@Override
			public void onServiceFail(String error) {
				// The indicators stop and the page steps back, so the next load asks for it again.
				leaveListView.stopRefresh();
				leaveListView.stopLoadMore();
				page = page - 1;
				XToast.show(context, error);
			}
		});
	}
	/**
	 * Requests the default child's records by curSid; the page handling matches getTeacherData.
	 */
	public void getFamilyData() {
		page++;
		
		XLog.logd("getFamilyData:curSid="+curSid);
		ApiService.getFamilyLeave(context,curSid, page+"",new XHttpResponse(context,"家长获取孩子请假") {

			@Override
			public void onServiceSuccess(String data) {
				// Both indicators are stopped because this handler serves both pull-to-refresh and
				// load-more.
				onLoadFinish();
				LeaveResult result = GsonUtils.fromJson(data, LeaveResult.class);
				List<Leave> resultList = result.getData();
				XLog.logi(data);
				if (resultList != null && resultList.size() != 0) {
					list.addAll(resultList);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				if(resultList == null || resultList.size()==0){
					leaveListView.stopLoadMore();
					page  =page -1;
					if(page!=0){
						XToast.show(context, "没有更多数据了");
					}
				}
			}

			@Override
			public void onServiceFail(String error) {
				// The indicators stop and the page steps back, so the next load asks for it again.
				leaveListView.stopRefresh();
				leaveListView.stopLoadMore();
				page = page - 1;
				XToast.show(context, error);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forLeaveTv:
			forLeave();
			break;
		default:
			break;
		}
	}

	

	private void forLeave() {
		//跳转到请假的页面。
		startBActivitySimple(LeaveForActivity.class);
	}
	
	/**
	 * Also sets the pull header's last-refresh label.
	 */
	private void onLoadFinish() {
		leaveListView.stopRefresh();
		leaveListView.stopLoadMore();
		leaveListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Clears the list and resets page to 0 so getData asks for page 1; the adapter is notified
		// first so old rows vanish immediately.
		list.clear();
		page=0;
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// Raises page by one through getTeacherData or getFamilyData.
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row 0 is not a data row, so data item i sits at position i+1.
		if(position!=0){
			Leave leave = adapter.getList().get(position-1);
			// Both roles open the same detail screen with the record's mid; only the request code
			// differs, and onActivityResult treats both codes alike.
			if (App.user.getUserRole() == UserRole.Parent) {
				Intent intent = new Intent(context,LeaveDetailActivity.class);
				intent.putExtra("mid", leave.getMid());
				startActivityForResult(intent, request_leave_detail);
			}else if(App.user.getUserRole() == UserRole.Teacher){
				Intent intent = new Intent(context,LeaveDetailActivity.class);
				intent.putExtra("mid", leave.getMid());
				startActivityForResult(intent, request_leave_reply);
			}
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.logd("page home onActivityResult");
		// Any OK result from either request code reloads the list from page 1.
		if(resultCode==Activity.RESULT_OK){
			if(requestCode==request_leave_reply||requestCode==request_leave_detail)
				onRefresh();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is not a data row, so the press is left unconsumed.
		if(position==0){
			return false;
		}else{
			Leave leaveDetail = adapter.getList().get(position-1);
			LeavePopWindow menuWindow = new LeavePopWindow(context,leaveDetail);
			menuWindow.showPopupWindow(view);
			return true;
		}
	}
	
	/**
	 * Full-screen popup on the delete layout; its dimmed mask layer dismisses the popup when
	 * tapped.
	 */
	public class LeavePopWindow extends PopupWindow {

		private View conentView;
		private Leave leave;

	    

		/**
		 * Here only a tap on the mask layer dismisses the window.
		 */
		@SuppressWarnings("deprecation")
		public LeavePopWindow(Activity context) {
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

			final View maskView = conentView.findViewById(R.id.flMaskLayer);
			TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
			tvTitle.setText("删除该假条");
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
		 * Used by onItemLongClick. Tapping llHeader deletes this record by mid and refreshes the
		 * list on success.
		 */
		private LeavePopWindow(Activity context,Leave leave) {
			this.leave = leave;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.view_popup_delete, null);
			// The display size makes the mask cover the whole screen.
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
			tvTitle.setText("删除该假条");
			maskView.setAlpha(0.65f);
			

			OnClickListener menuItemOnClick = new OnClickListener() {

				public void onClick(View v) {
					if(leave.getIsown()==1){
					}
					if(v.getId()==R.id.llHeader){
						// Dismissed before the request, so the popup closes whether or not the
						// delete succeeds.
						dismiss();
						ApiService.leaveDelete(context, leave.getMid(), new XHttpResponse(context,"deleteLeave") {
							
							@Override
							public void onServiceSuccess(String data) {
								XToast.show(context, "操作成功");
								// Runs the enclosing fragment's onRefresh, so the list reloads
								// from page 1 without the deleted record.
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
		 * Toggles visibility; a window freshly built by onItemLongClick is not yet showing, so it
		 * appears centred.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				  this.showAtLocation(parent, Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
			} else {
				this.dismiss();
			}
		}

	}

	
}
