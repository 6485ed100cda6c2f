/*
 * Shows the paged list of platform notices, with pull-to-refresh and load-more, and opens a detail
 * screen when a row is tapped. getData requests one page by number and appends non-empty results
 * to list, the list the adapter shows. A refresh or an OK result from the detail screen clears the
 * list, resets the page to 0 and loads again. The requests depend only on the page number;
 * curDepId and curSid are not read by any code shown here.
 */
package com.evladex.ding.dong.school.activity.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.notice.SysNoticeDetailActivity;
import com.evladex.ding.dong.school.adapter.PageSystemAdapter;
import com.evladex.ding.dong.school.entry.SystemNotice;
import com.evladex.ding.dong.school.entry.SystemNoticeResult;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.PullToRefreshSwipeMenuListView;
import com.evladex.ding.dong.school.view.PullToRefreshSwipeMenuListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class PageItemSystemFragment extends PageBaseFragment implements OnItemClickListener,IXListViewListener{
	private static final int request_system_detail = 110;   //查看平台信息详情
	private PullToRefreshSwipeMenuListView sysListView;
	private PageSystemAdapter adapter;
	private List<SystemNotice> list = new ArrayList<SystemNotice>();
	/**
	 * Number of the last page requested; 0 means none has been loaded.
	 */
	private int page ;
    private String curDepId;
    private String curSid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.page_system_fragment_item, container,false);
		initView(contentView);
		// Resetting here matters because the fields outlive the view: after the view is rebuilt,
		// old rows would otherwise stay and paging would go on from the old page.
		page = 0;
		list.clear();
		getData();
		return contentView;
	}
	private void initView(View v) {

		sysListView = (PullToRefreshSwipeMenuListView) v.findViewById(R.id.listview);
		sysListView.setXListViewListener(this);
		sysListView.setPullLoadEnable(true);
		adapter = new PageSystemAdapter(context, list);
		sysListView.setAdapter(adapter);
		sysListView.setOnItemClickListener(this);

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	public void getData()
	{
		// Steps the page before the request, so the first call after a reset asks for page 1.
		page++;
		ApiService.getSystemNotice(context, page+"", new XHttpResponse(context,"获取系统通知") {
			
			@Override
			public void onServiceSuccess(String response) {
                onLoadFinish();
				SystemNoticeResult rs = GsonUtils.fromJson(response,SystemNoticeResult.class);
				List<SystemNotice> slist = rs.getData();
				XLog.logi(response);
				if(slist!=null&&slist.size()!=0) {
					list.addAll(slist);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
                // An empty page steps the counter back, e.g. a load-more after page 3 asks for 4,
                // gets nothing and returns to 3 with the toast; an empty first page returns to 0
                // without it.
                if(slist == null || slist.size()==0){
                    sysListView.stopLoadMore();
                    page--;
                    if(page!=0){
                        XToast.show(context, "没有更多数据了");
                    }
                }else if(slist != null && slist.size()!=0){
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
			}
			
			// A failure stops the indicators and steps the page back, so the next load asks for it
			// again.
			@Override
			public void onServiceFail(String error) {
				sysListView.stopRefresh();
				sysListView.stopLoadMore();
				page--;
				XToast.show(context, error);
			}
		});
	}


	private void onLoadFinish() {
		sysListView.stopRefresh();
		sysListView.stopLoadMore();
		sysListView.setRefreshTime("刚刚");
	}
	@Override
	public void pageFresh(String depid, String sid) {
	}
	@Override
	public void onRefresh() {
		list.clear();
		page = 0;
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		getData();
	}
	@Override
	public void onLoadMore() {
		getData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // Position 0 is not a notice, so it is skipped and the rest shift down by one to match the
        // adapter's indexes.
        if(position==0){
            return;
        }
        position=position-1;
		SystemNotice sysnotice = adapter.getList().get(position);
        // The detail screen gets the notice's id, content, time and title in the intent, so it can
        // show them without loading them again.
        Intent intent = new Intent(context, SysNoticeDetailActivity.class);
        intent.putExtra("nid", sysnotice.getNid());
        intent.putExtra("ncontent", sysnotice.getNcontent());
        intent.putExtra("ntime", sysnotice.getNtime());
        intent.putExtra("ntitle", sysnotice.getNtitle());
        startActivityForResult(intent, request_system_detail);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.logd("page home onActivityResult");
		// Only an OK result from the detail screen reloads the list from page 1.
		if(resultCode == Activity.RESULT_OK) 
		{
			switch (requestCode) {
			case request_system_detail:
				onRefresh();
				break;
			default:
				break;
			}
		}
	}
}
