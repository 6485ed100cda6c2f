/*
 * Shows the class notices for one department id as a paged list that grows as the user scrolls and
 * reloads from page 1 on pull-to-refresh. getData and onRefresh share two pieces of state:
 * classNoticeList, which collects every page that has loaded, and mCurrentPager, which counts how
 * many pages have been asked for. A swipe menu leads to a confirm dialog, then to deleteNotice,
 * then to a fresh reload. Tapping a row opens NoticeDetailActivity, and an OK result from it also
 * reloads the list.
 */
package com.evladex.ding.dong.school.activity.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.adapter.NoticeAdapter;
import com.evladex.ding.dong.school.entry.Notice;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.NoticeResult;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.PullToRefreshSwipeMenuListView;
import com.evladex.ding.dong.school.view.swipe.ZSwipeMenu;
import com.evladex.ding.dong.school.view.swipe.ZSwipeMenuCreator;
import com.evladex.ding.dong.school.view.swipe.ZSwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ClassNoticeFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener {
    private PullToRefreshSwipeMenuListView mListView;
    /**
     * Number of the last page requested; 0 means nothing has been requested yet, so the next
     * getData asks for page 1.
     */
    private int mCurrentPager = 0;
    private NoticeAdapter adapter;
    /**
     * Every notice loaded so far, in page order; the adapter is built on this same list object.
     */
    private List<Notice> classNoticeList;
    /**
     * Request code for the detail screen, checked again in onActivityResult.
     */
    private static final int request_class_detail = 108;
    /**
     * Department id sent with every list request; it comes from the "depid" argument and is
     * replaced by onRefresh(String).
     */
    private String curDepId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_class, null);
        // initView must run before getData, because the response callbacks use the list view, the
        // adapter and the list that initView creates.
        initView(view);
        // Read before the first getData so that page 1 is requested for this department.
        curDepId = getArguments().getString("depid");
        XLog.logd("class notice onCreateView");
        getData();
        return view;
    }

    private void getData() {
        // The counter moves up before the request is sent: after onRefresh sets it to 0 this asks
        // for page 1, and the next onLoadMore asks for page 2.
        mCurrentPager++;
        ApiService.noticeList(context, curDepId, "2", mCurrentPager, new XHttpResponse(context, "获取通知:类型 班级" + mCurrentPager) {
            @Override
            public void onServiceSuccess(String response) {
                // The refresh and load-more indicators stop as soon as a response arrives,
                // whatever it contains.
                onLoadFinish();
                NoticeResult result = GsonUtils.fromJson(response, NoticeResult.class);
                List<Notice> list = result.getData();
                // Each new page is appended to what is already loaded, then handed to the adapter
                // and redrawn.
                classNoticeList.addAll(list);
                adapter.setList(classNoticeList);
                adapter.notifyDataSetChanged();
                // An empty page marks the end: the counter steps back so the same page is tried
                // again. For example, if page 3 comes back empty the counter returns to 2, and the
                // next onLoadMore asks for page 3 again.
                if (list.size() == 0) {
                    mListView.stopLoadMore();
                    mCurrentPager--;
                    XToast.show(context, "没有更多数据了");
                }
            }

            @Override
            public void onServiceFail(String error) {
                // The page did not come: the indicators stop and the counter steps back, so the
                // next load asks for the same page again.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mCurrentPager--;
                XToast.show(context, error);
            }
        });
    }

    private void initView(View view) {
        mListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.listView1);
        mListView.setXListViewListener(this);
        // Turns on load-more, so scrolling to the end calls onLoadMore.
        mListView.setPullLoadEnable(true);
        classNoticeList = new ArrayList<>();
        adapter = new NoticeAdapter(classNoticeList, context);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // Builds no swipe items when no user is logged in; otherwise item 0 is the grey "remove",
        // and only teachers also get item 1, the red "delete", each 90dp wide.
        ZSwipeMenuCreator creator = new ZSwipeMenuCreator() {
            @Override
            public void create(ZSwipeMenu menu) {
                if (App.user == null) {
                    return;
                }
                ZSwipeMenuItem removeItem = new ZSwipeMenuItem(context);
                removeItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                removeItem.setWidth(dp2px(90));
                removeItem.setTitle("移除");
                removeItem.setTitleSize(18);
                removeItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(removeItem);
                if (App.user.getUserRole() == User.UserRole.Teacher) {
                    ZSwipeMenuItem deleteItem = new ZSwipeMenuItem(context);
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    deleteItem.setWidth(dp2px(90));
                    deleteItem.setTitle("删除");
                    deleteItem.setTitleSize(18);
                    deleteItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(deleteItem);
                }
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, ZSwipeMenu menu, int index) {
                // The tapped item's index sets the option: 0 gives "0" (remove) and 1 gives "1"
                // (delete). Any other index leaves the option empty, which showDeleteAlert handles
                // with the remove title.
                Notice item = adapter.getList().get(position);
                String option = "";
                switch (index) {
                    case 0:
                        option = "0";
                        XLog.logd("0");
                        break;
                    case 1:
                        option = "1";
                        XLog.logd("1");
                        break;
                    default:
                        break;
                }
                showDeleteAlert(item, option);
            }
        });
    }

    /**
     * Any option other than "1" gets the remove wording. "1" goes ahead only when the notice's
     * isown flag is 1; otherwise a toast appears and no dialog is shown. Confirming passes the
     * same nid and option on to deleteNotice.
     */
    protected void showDeleteAlert(final Notice notice, final String option) {
        String title = "您确定要移除此通知吗";
        if (option.equals("1")) {
            title = "您确定要删除此通知吗";
            if (notice.getIsown() != 1) {
                XToast.show(context, "您不是通知发起者，无权限删除此通知");
                return;
            }
        }
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple1, null);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setText(title);
        View sureView = view.findViewById(R.id.sureView);
        View cancelView = view.findViewById(R.id.cancelView);
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteNotice(notice.getNid(), option);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 80% of the display width; for example, a 1080 px wide screen gives 864 px.
        lp.width = (int) (width * 0.8);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * On success a toast appears and the list reloads from page 1, so it matches the server again;
     * on failure only the error is shown and the loaded list is left as it was.
     */
    protected void deleteNotice(String nid, String option) {
        ApiService.noticeDelete(context, nid, option, new XHttpResponse(context, "deleteNotice") {
            @Override
            public void onServiceSuccess(String response) {
                XToast.show(context, "操作成功");
                onRefresh();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if (position == 0)
            return;
        // Row 0 is the header, so list row 3 maps to notice index 2.
        int realPosition = position - 1;
        Notice notice = adapter.getList().get(realPosition);
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra("nid", notice.getNid());
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, request_class_detail);
    }

    /**
     * Reloads from page 1, so a written or deleted notice shows as the server now has it.
     */
    public void refresh() {
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen triggers a reload; cancelling leaves the list
        // and its page count as they are.
        if (resultCode == Activity.RESULT_OK && request_class_detail == requestCode) {
            refresh();
        }
    }

    @Override
    public void onRefresh() {
        // The list is emptied and the counter reset, so getData asks for page 1 and the response
        // starts the list over instead of adding to old pages.
        classNoticeList.clear();
        mCurrentPager = 0;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after mCurrentPager; the page is appended only if the server returns
        // rows.
        getData();
    }

    private int dp2px(int dp) {
        // Converts dp to pixels using the screen density; for example, 90dp at density 2.0 gives
        // 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    private void onLoadFinish() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Shows "just now" as the last refresh time.
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Switches to another department before reloading, so page 1 and all later pages use the new
     * id.
     */
    public void onRefresh(String depid) {
        XLog.logd("class onRefresh");
        curDepId = depid;
        onRefresh();
    }
}
