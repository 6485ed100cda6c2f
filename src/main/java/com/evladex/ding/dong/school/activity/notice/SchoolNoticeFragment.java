/*
 * Shows school notices in a pull-to-refresh list that is filled page by page from the server, and
 * lets the viewer remove a notice or, as a principal, delete one from a swipe menu. getData raises
 * mCurrentPager before each request and appends the returned page to schoolNoticeList, which is
 * the list the adapter shows. onRefresh clears that list and resets the counter so the next
 * request asks for page 1, while onLoadMore asks for the page after the last one. Swipe actions go
 * through showDeleteAlert, a confirmation dialog, and then deleteNotice, which reloads from page 1
 * on success. Coming back from the detail screen with RESULT_OK also reloads.
 */
package com.evladex.ding.dong.school.activity.notice;

import android.app.Activity;
import android.app.Dialog;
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

public class SchoolNoticeFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshSwipeMenuListView.IXListViewListener {
    private PullToRefreshSwipeMenuListView mListView;
    private NoticeAdapter adapter;
    /**
     * Holds every page loaded since the last refresh. initView hands this same list object to the
     * adapter, and each response hands it to the adapter again.
     */
    private List<Notice> schoolNoticeList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_school, null);
        initView(view);
        getData();
        return view;
    }

    /**
     * Number of the last page requested, where 0 means none yet. It steps back by one when a page
     * fails or comes back empty. For example, after pages 1 and 2 it is 2; an empty page 3 returns
     * it to 2, so the next load-more asks for page 3 again.
     */
    private int mCurrentPager = 0;

    private void getData() {
        // Incremented before the request, so that this request carries the new page number and the
        // first call after a reset asks for page 1.
        mCurrentPager++;
        ApiService.noticeList(context,"", "1", mCurrentPager,new XHttpResponse(context,"获取通知:类型 学校") {
            @Override
            public void onServiceSuccess(String response) {
                // Both indicators are stopped before the response is parsed and the list is
                // touched.
                onLoadFinish();
                NoticeResult rs = GsonUtils.fromJson(response, NoticeResult.class);
                List<Notice> list = rs.getData();
                // The page is appended rather than replacing the list. A refresh has already
                // cleared the list, so the list restarts from page 1.
                schoolNoticeList.addAll(list);
                adapter.setList(schoolNoticeList);
                adapter.notifyDataSetChanged();
                // An empty page marks the end of the data. A toast reports that no more data
                // exists, and the counter rolls back so it does not move past the real last page.
                if (list.size() == 0) {
                    mListView.stopLoadMore();
                    mCurrentPager = mCurrentPager - 1;
                    XToast.show(context, "没有更多数据了");
                }
            }

            @Override
            public void onServiceFail(String error) {
                // The page did not come: the indicators stop and the counter steps back, so the
                // next load asks for the same page again.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mCurrentPager = mCurrentPager - 1;
                XToast.show(context, error);
            }
        });
    }

    private void initView(View view) {
        mListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.listView1);
        //滚动加载更多
        mListView.setXListViewListener(this);
        // Turns on the load-more footer, so scrolling to the end calls onLoadMore.
        mListView.setPullLoadEnable(true);
        schoolNoticeList = new ArrayList<Notice>();
        adapter = new NoticeAdapter(schoolNoticeList, context);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        ZSwipeMenuCreator creator = new ZSwipeMenuCreator() {

            @Override
            public void create(ZSwipeMenu menu) {
                // The swipe menu gets items only when App.user is set; with no user each row's
                // menu is empty.
                if (App.user != null) {
                    // The remove action is added first, so it arrives in onMenuItemClick as index
                    // 0.
                    ZSwipeMenuItem removeItem = new ZSwipeMenuItem(
                            context);
                    removeItem.setBackground(new ColorDrawable(Color.rgb(201,
                            201, 206)));
                    // set item width
                    removeItem.setWidth(dp2px(90));
                    // set item title
                    removeItem.setTitle("移除");
                    // set item title fontsize
                    removeItem.setTitleSize(18);
                    // set item title font color
                    removeItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(removeItem);
                    // Only a principal gets the delete action, as the second item with index 1.
                    if (App.user.getUserRole() == User.UserRole.Principal) {
                        // create "delete" item
                        ZSwipeMenuItem deleteItem = new ZSwipeMenuItem(
                                context);
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                                63, 37)));
                        // set item width
                        deleteItem.setWidth(dp2px(90));
                        // set item title
                        deleteItem.setTitle("删除");
                        // set item title fontsize
                        deleteItem.setTitleSize(18);
                        // set item title font color
                        deleteItem.setTitleColor(Color.WHITE);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                    }

                }
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // 删除
        mListView.setOnMenuItemClickListener(new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, ZSwipeMenu menu,
                                        int index) {
                Notice item = adapter.getList().get(position);
                String option = "";

                // Maps the menu index to the server option: 0 is remove and 1 is delete. Any other
                // index leaves the option "", which showDeleteAlert treats like remove.
                switch (index) {
                    case 0:
                        option = "0";
                        XLog.logd("0");
                        break;
                    case 1:
                        option = "1";
                        XLog.logd("1");
                        break;
                }
                showDeleteAlert(item, option);
            }
        });
    }

    /**
     * For option "1" the title changes to the delete wording, and the notice must have getIsown()
     * equal to 1. Otherwise a toast explains the lack of permission and no dialog opens.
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
        // 获取提示的view，并把该view给dialog
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_simple1, null);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTv.setText(title);
        View sureView = view.findViewById(R.id.sureView);// 确认
        View cancelView = view.findViewById(R.id.cancelView); // 取消

        // Confirming closes the dialog first and then sends the request with the same option that
        // chose the title.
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

        WindowManager wm = (WindowManager) context
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // 获取dialog窗口
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The dialog is set to 80% of the display width; for example, a 1080 px wide display gives
        // a 864 px wide dialog.
        params.width = (int) (width * 0.8);
        dialogWindow.setAttributes(params);
        dialog.show();
    }

    protected void deleteNotice(String nid, String option) {
        // On success the list reloads from page 1 so the notice drops out; on failure only the
        // error is shown and the list is left as it is.
        ApiService.noticeDelete(context,nid,option,new XHttpResponse(context,"deleteNotice") {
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is ignored, and later positions are shifted down by one to index the adapter
        // list. For example, tapping position 3 opens the notice at index 2.
        if (position != 0) {
            position = position - 1;
            Notice notice = adapter.getList().get(position);

            Intent intent = new Intent(context, NoticeDetailActivity.class);
            intent.putExtra("nid", notice.getNid());
            // The "ischool" flag is sent as true with the notice id.
            intent.putExtra("ischool", true);
            startActivityForResult(intent, request_school_detail);
        }
    }

    /**
     * Request code used to recognise the detail screen's result in onActivityResult.
     */
    private static final int request_school_detail = 109;

    /**
     * Reloads from page 1, so a written or deleted notice shows as the server now has it.
     */
    public void refresh() {
        onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the result is RESULT_OK and the request is the school detail
        // one.
        if (resultCode == Activity.RESULT_OK) {
            if (request_school_detail == requestCode) {
                refresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared and the counter zeroed before getData, so the request asks for page
        // 1 and the list starts empty.
        schoolNoticeList.clear();
        mCurrentPager = 0;
        getData();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    /**
     * 把dp节转换成int值
     */
    private int dp2px(int dpValue) {
        // Converts dp to pixels using the display density; for example, 90 dp at density 2.0 gives
        // 180 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
    }

    private void onLoadFinish() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * This overload only logs; it neither clears the list nor fetches data.
     */
    public void onRefresh(String depid) {
        XLog.logd("school onRefresh");
    }


}
