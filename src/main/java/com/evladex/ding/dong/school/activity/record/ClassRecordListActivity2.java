/*
 * Shows one day's sign-in records grouped by class, and lets the user change the day and the set
 * of classes, reloading from the server after each change. Three fields hold the query: depid (one
 * class id or a comma-joined list), state, and date (the text shown in dateTv). getData reads
 * these fields on every call, so each handler updates them first and then calls it. curDate holds
 * the same day as a Date, so the arrow buttons can step it and the calendar screen can open on it.
 * onCreate must run initView before reading dateTv, because initView writes today's date there.
 */
package com.evladex.ding.dong.school.activity.record;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.RecordClassAdapter;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.ClassRecord;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.RecordClassResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.school.utils.general.DateUtils;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.SchoolClassPopInterface;
import com.evladex.ding.dong.school.view.SchoolClassPopWindow;
import com.evladex.ding.dong.school.view.StatePopInterface;
import com.evladex.ding.dong.school.view.StatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassRecordListActivity2 extends BaseAnnotationActivity {
    /**
     * Request code for the calendar screen; onActivityResult acts only on results that carry it.
     */
    private static final int CALENDER_REQUEST = 104;

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.dateTv)
    private TextView dateTv;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.recordTypeView)
    private View recordTypeView;
    @ViewInject(R.id.stateLayout)
    private View stateLayout;
    @ViewInject(R.id.recordItem)
    private View recordItem;

    @OnClick(R.id.backLayout)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.dateLayout)
    public void showDate(View view) {
        // Passes the current day as a Date so the calendar can open on it; the picked day comes
        // back as a string in onActivityResult.
        Intent intent = new Intent(this, CalendarActivity.class);
        intent.putExtra("date", curDate);
        startActivityForResult(intent, CALENDER_REQUEST);
    }

    @OnClick(R.id.dateLeft)
    public void dateLeft(View view) {
        // Steps curDate back one day, then copies the displayed text into the date field so the
        // server gets exactly the string on screen; the local date shadows the field, hence
        // this.date.
        curDate = DateUtils.getBeforeDay(curDate);
        String date = DateUtils.getDateString(curDate);
        dateTv.setText(date);
        this.date = dateTv.getText().toString();
        getData();
    }

    @OnClick(R.id.dateRight)
    public void dateRight(View view) {
        // Same as dateLeft but one day forward; this.date is again needed to reach the field past
        // the shadowing local.
        curDate = DateUtils.getNextDay(curDate);
        String date = DateUtils.getDateString(curDate);
        dateTv.setText(date);
        this.date = dateTv.getText().toString();
        getData();
    }

    @OnClick(R.id.classItem)
    public void showClass(View view) {
        SchoolClassPopWindow menu = new SchoolClassPopWindow(context);
        menu.setMenuInterface(new SchoolClassPopInterface() {
            @Override
            public void selectClass(List<Class> classes) {
                for (Class cls : classes) {
                    XLog.logd(cls.getDepname());
                }
                // Joins the chosen ids, e.g. classes with ids 3 and 7 give "3,7", and an empty
                // selection gives null; the reload keeps state and date.
                depid = getClassIdArrayString(classes);
                XLog.logi(depid);
                getData();
            }
        });
        menu.showPopupWindow(view);
    }

    @OnClick(R.id.stateItem)
    public void showState(View view) {
        StatePopWindow menu = new StatePopWindow(context);
        menu.setMenuInterface(new StatePopInterface() {
            @Override
            public void menuError() {

            }

            @Override
            public void menuAll() {

            }
        });
        menu.showPopupWindow(view);
    }

    private RecordClassAdapter adapter;
    /**
     * The same day as dateTv, kept as a Date so getBeforeDay and getNextDay can step it.
     */
    private Date curDate;
    /**
     * Class filter sent to recordList: a single id for teachers, a comma-joined list otherwise, or
     * null when the user has no classes.
     */
    private String depid;
    /**
     * Set to null in onCreate, and no code in this class assigns another value.
     */
    private String state;
    /**
     * Day string sent with each request; every handler that changes the day also updates it.
     */
    private String date;

    private User.UserRole userRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_record_list);
        // The role is read before initView because initView hides the record-type view for
        // parents.
        userRole = App.user.getUserRole();
        initView();

        // Starts from all of the user's classes joined by commas, so roles other than Teacher
        // query every class at once.
        depid = getClassIdArrayString(App.user.getClasses());
        state = null;
        // Must follow initView, which writes today's date into dateTv; reading it earlier would
        // not give today's date.
        date = dateTv.getText().toString();

        // A teacher is narrowed to the first class only. A teacher with no class keeps the null
        // depid.
        if (userRole == User.UserRole.Teacher && depid != null) {
            // A non-null depid means getClassIdArrayString saw a non-empty list, so index 0
            // exists.
            Class cls = App.user.getClasses().get(0);
            depid = cls.getDepid();
        }

        getData();
    }

    private void initView() {
        titleTv.setText("签到信息");
        stateLayout.setVisibility(View.GONE);
        if (userRole == User.UserRole.Parent) {
            recordTypeView.setVisibility(View.GONE);
        }
        // curDate and dateTv must agree, because the arrows step curDate and then overwrite dateTv
        // from it.
        curDate = new Date();
        String date = DateUtils.getDateString(curDate);
        dateTv.setText(date);
        recordItem.setBackgroundColor(Color.rgb(242, 242, 242));
        // The list starts empty, and getData refills it through setList.
        adapter = new RecordClassAdapter(context, new ArrayList<>());
        listview.setAdapter(adapter);
    }


    private void getData() {
        ApiService.recordList(context, depid, state, date, new XHttpResponse(context, "recordList") {
            @Override
            public void onServiceSuccess(String response) {
                // Each success replaces the whole list with the parsed rows; nothing is merged
                // with earlier results.
                RecordClassResult result = GsonUtils.fromJson(response, RecordClassResult.class);
                List<ClassRecord> data = result.getData();
                // Null and empty lists both clear the rows with a fresh empty list and show the
                // no-records toast.
                if (data == null || data.size() == 0) {
                    adapter.setList(new ArrayList<>());
                    XToast.show(context, "当前日期无签到信息");
                } else {
                    XLog.logv("data count = " + data.size());
                    adapter.setList(data);
                }
            }

            @Override
            public void onServiceFail(String errorMsg) {
                // On failure the previous rows stay and only the error text is shown.
                XToast.show(context, errorMsg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and other request codes leave the day unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CALENDER_REQUEST) {
                // The returned string is shown and sent as is, and it is parsed back into curDate
                // so later arrow steps start from the picked day.
                String dateStr = data.getStringExtra("date");
                date = dateStr;
                dateTv.setText(dateStr);
                curDate = DateUtils.getDate(dateStr);
                getData();
            }
        }
    }

    /**
     * 返回班级Id数组String，逗号分隔
     *
     * @param list 班级列表
     * @return 逗号分隔的班级Id，列表为空时返回null
     */
    private String getClassIdArrayString(List<Class> list) {
        // Returning null rather than an empty string is what lets onCreate tell whether the user
        // has any class.
        if (list == null || list.size() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // The separator goes only between items: ids a, b and c give "a,b,c", with no trailing
        // comma.
        for (int i = 0; i < list.size(); i++) {
            Class cls = list.get(i);
            builder.append(cls.getDepid());
            if (i < list.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

}
