/*
 * Shows the paged notice list for the current class, with one tab for class notices and one for
 * school notices, pull-to-refresh, load-more, a screen for writing notices, a detail screen and a
 * long-press delete popup. onCreateView picks the department from the user's default child
 * (parents) or default class (teachers), builds the views and selects the class tab. Each load
 * goes through getData, which steps the page counter, asks ApiService for that page of the current
 * type and department, and appends the result to noticeList, the list the adapter shows. A tab
 * switch, a refresh, a successful delete and an OK result from the write or detail screen all
 * clear that list and reload it from page 1.
 */
package com.evladex.ding.dong.school.activity.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.notice.NoticeDetailActivity;
import com.evladex.ding.dong.school.activity.notice.WriteNoticeActivity;
import com.evladex.ding.dong.school.adapter.NoticeAdapter;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.Notice;
import com.evladex.ding.dong.school.entry.User.UserRole;
import com.evladex.ding.dong.school.entry.jsondata.NoticeResult;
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
 * The fragment is its own listener for tab clicks, row taps, long presses and the list's
 * pull-to-refresh and load-more events.
 */
public class PageItemNoticeFragment extends PageBaseFragment implements 
															OnClickListener,OnItemClickListener,OnItemLongClickListener, IXListViewListener {
	private FragmentManager fragmentManager;
	/**
	 * Request codes for startActivityForResult. When either screen returns RESULT_OK, the list is
	 * reloaded from page 1 while the page still shows the default class.
	 */
	private static final int request_notice_detail = 118 , request_write_notice = 117;   //查看通知详情
	/**
	 * Each tab container gets the click listener; the matching text views carry the selected and
	 * normal colours.
	 */
	private View tab_chengxin, tab_mingpian,tab_write;
	/**
	 * curDepId is sent with every list request; it stays null if the user has no default child or
	 * class, or another role.
	 */
	private String  curDepId, curSid;
	private PullToRefreshSwipeMenuListView mListView;
	/**
	 * noticeList is the same list given to the adapter and is cleared in place, so the adapter
	 * always sees the current contents.
	 */
	private List<Notice> noticeList;
	private NoticeAdapter adapter;
	private TextView tab_chengxin_text, tab_mingpian_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		XLog.logd("notice fragment create");
		View contentView = inflater.inflate(R.layout.activity_notice, container, false);

		// The department must be set before setTabSelection below, because that call starts the
		// first request.
		if(App.user.getUserRole() == UserRole.Parent){
			Children child = App.user.getDefaultChild();
			if(child != null){
				curSid = child.getSid();
				curDepId = child.getDepid();
			}
		}else if(App.user.getUserRole() == UserRole.Teacher){
                Class curClass = App.user.getDefaultClass();
                if(curClass!=null){
                    curDepId = curClass.getDepid();
                }
		}


		// initView must run first: setTabSelection uses the tab text views, the adapter and
		// noticeList it creates.
		initView(contentView);
		fragmentManager = getFragmentManager();
		initViewListener();
		setTabSelection(0);
		return contentView;
	}

	private void initViewListener(){
        tab_chengxin.setOnClickListener(this);
        tab_mingpian.setOnClickListener(this);
        tab_write.setOnClickListener(this);
	}

	@Override 
	public void pageFresh(String depid, String sid) {
	}

	/**
	 * Number of the last page requested; 0 means nothing has been loaded yet.
	 */
	private int mCurrentPager = 0;
	/**
	 * The notice type sent to the server: "2" for class notices, "1" for school notices, set only
	 * by setTabSelection.
	 */
	private String type;

	/**
	 * Precondition: type has been set by setTabSelection, or the comparison below throws on null.
	 */
	private void getData()
	{
		// The counter moves before the request, so it already names the page being fetched; the
		// callbacks undo the step when nothing comes back.
		mCurrentPager++;
		if(type.equals("1"))
			XLog.logi("学校通知");
		else if(type.equals("2"))
			XLog.logi("班级通知");
		ApiService.noticeList(context, curDepId, type, mCurrentPager, new XHttpResponse(context,"获取通知 "+ mCurrentPager) {
			@Override
			public void onServiceSuccess(String response) {
				onLoadFinish();
                NoticeResult rs = GsonUtils.fromJson(response, NoticeResult.class);
                List<Notice> list = rs.getData();
                // A non-empty page is appended to the list already shown, so load-more grows the
                // list rather than replacing it.
                if (list != null && list.size() != 0) {
                    noticeList.addAll(list);
                    adapter.setList(noticeList);
                    adapter.notifyDataSetChanged();
                }

                if(list == null || list.size()==0){
                    mListView.stopLoadMore();
                    // An empty page steps the counter back, e.g. after page 2 was shown, a
                    // load-more asks for 3, gets nothing and returns to 2 with the toast; an empty
                    // first page falls back to 0 and shows no toast.
                    mCurrentPager--;
                    if(mCurrentPager!=0){
                        XToast.show(context, "没有更多数据了");
                    }
                }
			}

			@Override
			public void onServiceFail(String error) {
				// The loaded list is left untouched; the indicators stop and the counter steps back,
				// so the next load asks for the same page again.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mCurrentPager--;
				XToast.show(context, error);
			}
		});
	}

    /**
     * option "1" means delete and is allowed only when getIsown() is 1; any other option keeps the
     * remove wording and skips the ownership check.
     */
    protected void showDeleteAlert(final Notice notice, final String option) {
        String title = "您确定要移除此通知吗";
        if(option.equals("1")){
            title = "您确定要删除此通知吗";
            if(notice.getIsown() != 1){
                XToast.show(context, "您不是通知发起者，无权限删除此通知");
                return;
            }
        }


        // The request is sent only from the confirm button, after the dialog is dismissed; cancel
        // just closes it.
        final Dialog dialog = new Dialog(context,R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple1, null);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setText(title);
        View sureView = view.findViewById(R.id.sureView);
        View cancelView = view.findViewById(R.id.cancelView);
        sureView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteNotice(notice.getNid(), option);
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        // 设置dialog大小
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();    //屏幕宽
        int height = wm.getDefaultDisplay().getHeight();  //屏幕高
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog takes 80% of the screen width, e.g. a 1080 px wide screen gives 864 px.
        p.width = (int) (width * 0.8);
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    protected void deleteNotice(String nid, String option) {
        ApiService.noticeDelete(context, nid, option, new XHttpResponse(context,"deleteNotice") {

            @Override
            public void onServiceSuccess(String response) {
                XToast.show(context, "操作成功");
                // A successful delete reloads from page 1 so the removed notice leaves the list.
                onRefresh();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }

        });
    }

    public void refresh()
	{
		getData();
	}


	/**
	 * Converts density-independent pixels to pixels with the display's density, e.g. 10 dp at
	 * density 2.0 gives 20 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 让下拉刷新，加载更多完成
	 */
	private void onLoadFinish() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示班级通知，1表示学校通知。
	 */
	public void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// Any index other than 0 or 1 leaves type unchanged but still clears the list and reloads
		// below.
		switch (index) {
		case 0:
			// 当点击了班级通知tab时，改变控件的背景和文字颜色
			tab_chengxin_text.setTextColor(Color.parseColor("#ffffff"));
			tab_chengxin_text.setBackgroundResource(R.drawable.btn_back_blue_select);
			type = "2";
			 break;
		case 1:
			// 当点击了学校通知tab时，改变控件的背景和文字颜色
			tab_mingpian_text.setTextColor(Color.parseColor("#ffffff"));
			tab_mingpian_text.setBackgroundResource(R.drawable.btn_back_blue_select);
			type = "1";
			break;
		}
		// Switching tabs drops the other type's notices and restarts paging at page 1, because
		// getData moves the counter from 0 to 1.
		noticeList.clear();
		adapter.setList(noticeList);
		adapter.notifyDataSetChanged();
		mCurrentPager=0;
		getData();

	}



	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
        tab_chengxin_text.setTextColor(Color.parseColor("#00A6F0"));
        tab_mingpian_text.setTextColor(Color.parseColor("#00A6F0"));
        tab_chengxin_text.setBackgroundResource(R.drawable.btn_back_blue_normal);
        tab_mingpian_text.setBackgroundResource(R.drawable.btn_back_blue_normal);
	}

	
	private void hideFragments(FragmentTransaction transaction) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		XLog.logd("page home onActivityResult");
		// Only RESULT_OK triggers a reload; any other result keeps the current list. A notice written
		// to another class made that class the default: MainActivity.onResume rebuilds the pages for
		// it (resetData), so reloading this page's old class here would mix two classes.
		if(resultCode == Activity.RESULT_OK && TextUtils.equals(curDepId, App.user.getCurDepid()))
		{
			switch (requestCode) {
			case request_write_notice:
				onRefresh();
				break;
			case request_notice_detail:
				onRefresh();
			default:
				break;
			}
		}
	}

	private void initView(View contentView) {
		tab_chengxin_text = (TextView) contentView.findViewById(R.id.tab_chengxin_text);
		tab_mingpian_text = (TextView) contentView.findViewById(R.id.tab_mingpian_text);
        tab_chengxin = contentView.findViewById(R.id.tab_chengxin);
        tab_mingpian = contentView.findViewById(R.id.tab_mingpian);
        tab_write = contentView.findViewById(R.id.tab_write);

		// The list view reports pull-to-refresh and load-more to onRefresh and onLoadMore here.
		mListView = (PullToRefreshSwipeMenuListView) contentView.findViewById(R.id.listView1);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);

		noticeList = new ArrayList<Notice>();
		adapter = new NoticeAdapter(noticeList, context);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

        // Only teachers see the write button; for other roles it keeps the layout's visibility.
        if (App.user.getUserRole() == UserRole.Parent){
            tab_write.setVisibility(View.GONE);
        }else if(App.user.getUserRole() == UserRole.Teacher){
            tab_write.setVisibility(View.VISIBLE);
        }

	}

    /**
     * Clears the list and the counter before loading so the first response replaces the old rows
     * instead of being appended to them.
     */
    @Override
    public void onRefresh() {
        noticeList.clear();
        mCurrentPager=0;
        adapter.setList(noticeList);
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

	/**
	 * Switches the department used by later requests, then reloads from page 1 for it.
	 */
	public void onRefresh(String depid) {
		XLog.logd("class onRefresh");
        curDepId = depid;
		this.onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_chengxin:
			// 当点击了班级通知tab时，选中第1个tab
			setTabSelection(0);
			break;
		case R.id.tab_mingpian:
			// 当点击了学校通知tab时，选中第2个tab
			setTabSelection(1);
			break;
			
		// The result of this screen comes back to onActivityResult under request_write_notice.
		case R.id.tab_write:
			Intent intent = new Intent(context,WriteNoticeActivity.class);
			startActivityForResult(intent, request_write_notice);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is not a notice row, so it is ignored and the rest are shifted down by one to
		// match adapter indexes, e.g. position 3 opens the notice at index 2.
		if(position==0){
			return;
		}
		position=position-1;
		view.setBackgroundColor(android.R.color.black);
		Notice notice = adapter.getList().get(position);
		Intent intent = new Intent(context,NoticeDetailActivity.class);
		// The detail screen gets the notice id and the ownership flag and reports back under
		// request_notice_detail.
		intent.putExtra("nid", notice.getNid());
		intent.putExtra("isown", notice.getIsown());
		startActivityForResult(intent, request_notice_detail);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(position==0){
            return false;
        }
        position=position-1;
		Notice notice = adapter.getList().get(position);
        // The popup keeps the pressed notice so its delete button acts on that row.
        PageItemNoticeFragment.NoticePopWindow menuWindow = new PageItemNoticeFragment.NoticePopWindow(context, notice);
        menuWindow.showPopupWindow(view);
        return true;
    }

	/**
	 * Full-screen popup laid over a dimmed layer; tapping the layer closes it, and the constructor
	 * with a notice adds the delete action.
	 */
	public class NoticePopWindow extends PopupWindow {

	    private Notice notice;
        private View conentView;

	    /**
	     * With this constructor the notice field stays null and the only action that does anything
	     * is closing on a tap of the mask layer.
	     */
	    public NoticePopWindow(final Activity context) {
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        conentView = inflater.inflate(R.layout.view_popup_delete, null);
	        final View llCall = conentView.findViewById(R.id.llCall);
	        final View flMaskLayer = conentView.findViewById(R.id.flMaskLayer);
	        TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
	        tvTitle.setText("删除该通知");
	        
	        // The popup is sized to the whole screen so the mask layer covers everything behind
	        // it.
	        int h = context.getWindowManager().getDefaultDisplay().getHeight();
	        int w = context.getWindowManager().getDefaultDisplay().getWidth();
	        // 设置弹出窗体的View
	        this.setContentView(conentView);
	        // 设置弹出窗体的宽
	        this.setWidth(w);
	        // 设置弹出窗体的高
	        this.setHeight(h);
	        // 设置弹出窗体可获取焦点
	        this.setFocusable(true);
	        // 设置弹出窗体点击外部可关闭
	        this.setOutsideTouchable(true);
	        this.update();
	        // A fully transparent background drawable is set so the popup's own layout decides
	        // what shows around its content.
	        ColorDrawable dw = new ColorDrawable(0x00000000);
	        // 设置弹出窗体的背景
	        this.setBackgroundDrawable(dw);

	        // The mask layer is drawn at 65% opacity to dim the screen behind the popup.
	        flMaskLayer.setAlpha(0.65f);
	        
	        OnClickListener onClickListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                if (v.getId() == R.id.tvTitle) {
	                } else if (v.getId() == R.id.llSMS) {
	                } else if (v.getId() == R.id.flMaskLayer) {
	                    dismiss();
	                }
				}
			};
			llCall.setOnClickListener(onClickListener);
			flMaskLayer.setOnClickListener(onClickListener);
			conentView.findViewById(R.id.llSMS).setOnClickListener(onClickListener);
			conentView.findViewById(R.id.tvTitle).setOnClickListener(onClickListener);
			conentView.findViewById(R.id.llAction).setOnClickListener(onClickListener);
	    }
	    /**
	     * Builds the same full-screen popup as the other constructor, with an animation and a
	     * delete action on llHeader for the given notice.
	     */
	    private NoticePopWindow(final Activity context, Notice noticeP) {
	        this.notice = noticeP;
	        
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        conentView = inflater.inflate(R.layout.view_popup_delete, null);
	        final View flMaskLayer = conentView.findViewById(R.id.flMaskLayer);
	        TextView tvTitle = (TextView) conentView.findViewById(R.id.tvTitle);
	        tvTitle.setText("删除该通知");
	        
	        int h = context.getWindowManager().getDefaultDisplay().getHeight();
	        int w = context.getWindowManager().getDefaultDisplay().getWidth();
	        // 设置弹出窗体的View
	        this.setContentView(conentView);
	        // 设置弹出窗体的宽
	        this.setWidth(w);
	        // 设置弹出窗体的高
	        this.setHeight(h);
	        // 设置弹出窗体可获取焦点
	        this.setFocusable(true);
	        // 设置弹出窗体点击外部可关闭
	        this.setOutsideTouchable(true);
	        this.update();
	        ColorDrawable dw = new ColorDrawable(0x00000000);
	        // 设置弹出窗体的背景
	        this.setBackgroundDrawable(dw);
	        // 设置弹出窗体动画效果
	        this.setAnimationStyle(R.style.AnimationPreview);

	        flMaskLayer.setAlpha(0.65f);
	        
	        OnClickListener onClickListener = new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					// The owner of the notice deletes it (option "1"); anyone else sends option
					// "0", the same value showDeleteAlert uses for removing.
					String option = "0";
					if(notice.getIsown()==1){
						option = "1";
					}
					if (v.getId() == R.id.llHeader) {
						// The popup closes before the request is sent, so it is not left open
						// while the call runs.
						dismiss();
	        			ApiService.noticeDelete(context, notice.getNid(), option, new XHttpResponse(context,"deleteNotice") {
	        					
	        					@Override
	        					public void onServiceSuccess(String response) {
	        						XToast.show(context, "操作成功");
	        						// This resolves to the fragment's onRefresh, since PopupWindow
	        						// has none, and reloads the list from page 1.
	        						onRefresh();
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
			conentView.findViewById(R.id.llHeader).setOnClickListener(onClickListener);
			flMaskLayer.setOnClickListener(onClickListener);
	    }
	    
	    /**
	     * 显示popupWindow
	     */
	    public void showPopupWindow(View parent) {
	        // Calling this again while the popup is showing closes it instead of showing a second
	        // one.
	        if (!this.isShowing()) {
	            // 居中显示popupwindow
	        	this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	        } else {
	            this.dismiss();
	        }
	    }
	}
}
