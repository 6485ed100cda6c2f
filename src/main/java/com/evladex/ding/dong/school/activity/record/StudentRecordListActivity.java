/*
 * Lists each student's sign-in record for one class on one day, and lets staff add missing
 * sign-ins for the whole class or for one student. depid, state and date hold the current query.
 * The class, state and date controls each change one of them and call getData, which refetches and
 * replaces the adapter's rows. The batch action asks for confirmation, then calls appendRecord
 * with the current depid and date. Row actions come from the adapter through recordOn and
 * recordOff and go to recordadd as "on" or "off", and each successful write ends in getData, so
 * the list is refetched after every change.
 */
package com.evladex.ding.dong.school.activity.record;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.RecordStudentAdapter;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.StudentRecord;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.jsondata.RecordStudentResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.school.utils.general.DateUtils;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.ClassPopInterface;
import com.evladex.ding.dong.school.view.ClassPopWindow;
import com.evladex.ding.dong.school.view.StatePopInterface;
import com.evladex.ding.dong.school.view.StatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudentRecordListActivity extends BaseAnnotationActivity implements RecordStudentAdapter.RecordActionInterface {
    /**
     * Request code for CalendarActivity; onActivityResult ignores results with any other code.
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
    @ViewInject(R.id.recordItem)
    private View recordItem;

    /**
     * Batch sign-in button; initView shows and labels it for every role except Parent.
     */
    @ViewInject(R.id.rightTV)
    private TextView rightTV;

    @OnClick(2131427703)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.rightTV)
    public void showAppendRecordDialog(View view) {
        // Both button listeners capture this dialog so that either can close it.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_simple1, null);
        TextView titleTV = dialogView.findViewById(R.id.titleTv);
        titleTV.setText("您确定要执行补签操作吗？");
        View sureView = dialogView.findViewById(R.id.sureView);
        View cancelView = dialogView.findViewById(R.id.cancelView);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the request: the dialog closes at once, and the reload happens later
                // in appendRecord's success callback.
                appendRecord();
                dialog.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    private void appendRecord() {
        // Uses the class and day that are current when the user confirms; success refetches the
        // list, failure only shows the error.
        ApiService.appendRecord(context, depid, date, new XHttpResponse(context, "一键补签") {
            @Override
            public void onServiceSuccess(String data) {
                getData();
            }

            @Override
            public void onServiceFail(String errorMsg) {
                XToast.show(context, errorMsg);
            }
        });
    }

    @OnClick(R.id.dateLayout)
    public void showDate(View view) {
        Intent intent = new Intent(this, CalendarActivity.class);
        // Passes the current day as a Date so the calendar can open on it; the picked day returns
        // as a string.
        intent.putExtra("date", curDate);
        startActivityForResult(intent, CALENDER_REQUEST);
    }

    @OnClick(R.id.dateLeft)
    public void dateLeft(View view) {
        // Moves curDate one day earlier, then copies the shown text into the date field so the
        // request uses the exact string on screen; the shadowing local is why this.date is used.
        curDate = DateUtils.getBeforeDay(curDate);
        String date = DateUtils.getDateString(curDate);
        dateTv.setText(date);
        this.date = dateTv.getText().toString();
        getData();
    }

    @OnClick(R.id.dateRight)
    public void dateRight(View view) {
        // Mirrors dateLeft, one day later.
        curDate = DateUtils.getNextDay(curDate);
        String date = DateUtils.getDateString(curDate);
        dateTv.setText(date);
        this.date = dateTv.getText().toString();
        getData();
    }

    @OnClick(R.id.classItem)
    public void showClass(View view) {
        // The popup receives the current depid; the chosen class replaces it and triggers a reload
        // with state and date unchanged.
        ClassPopWindow menu = new ClassPopWindow(context, depid);
        menu.setMenuInterface(new ClassPopInterface() {
            @Override
            public void selectClass(Class cls) {
                depid = cls.getDepid();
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
                // The error choice sends "1" and the all choice sends "0"; until one is picked,
                // state stays null.
                state = "1";
                getData();
            }

            @Override
            public void menuAll() {
                state = "0";
                getData();
            }
        });
        menu.showPopupWindow(view);
    }

    private RecordStudentAdapter adapter;
    /**
     * Same day as dateTv, as a Date; the arrows step it and the calendar result is parsed back
     * into it.
     */
    private Date curDate;
    /**
     * Single class id sent with each request; it is null for non-teachers and for teachers without
     * classes.
     */
    private String depid;
    private String state;
    private String date;

    private User.UserRole userRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_record_list);
        // Read before initView, which uses the role to choose between hiding the record-type view
        // and showing the batch button.
        userRole = App.user.getUserRole();
        initView();

        // Every role starts with no class; only the teacher branch below sets one.
        depid = null;
        state = null;
        // Read after initView has written today's date into dateTv.
        date = dateTv.getText().toString();

        // A teacher starts on the first class. A teacher with no class keeps the null depid.
        if (userRole == User.UserRole.Teacher && App.user.getClasses() != null
                && App.user.getClasses().size() > 0) {
            Class cls = App.user.getClasses().get(0);
            depid = cls.getDepid();
        }

        getData();
    }

    private void initView() {
        titleTv.setText("签到信息");
        if (userRole == User.UserRole.Parent) {
            recordTypeView.setVisibility(View.GONE);
        } else {
            rightTV.setVisibility(View.VISIBLE);
            rightTV.setText("一键补签");
        }
        curDate = new Date();
        String date = DateUtils.getDateString(curDate);
        dateTv.setText(date);
        recordItem.setBackgroundColor(Color.rgb(242, 242, 242));
        adapter = new RecordStudentAdapter(context, new ArrayList<>());
        // Row buttons call back into recordOn and recordOff on this activity.
        adapter.setRecordAction(this);
        listview.setAdapter(adapter);
    }


    private void getData() {
        // Sends the current depid, state and date; each success replaces all rows.
        ApiService.recordList(context, depid, state, date, new XHttpResponse(context, "签到列表") {
            @Override
            public void onServiceSuccess(String response) {
                RecordStudentResult result = GsonUtils.fromJson(response, RecordStudentResult.class);
                List<StudentRecord> data = result.getData();
                // Null and empty lists both take this branch: the adapter receives null and a
                // no-records toast is shown.
                if (data == null || data.size() == 0) {
                    adapter.setList(null);
                    XToast.show(context, "当前日期无签到信息");
                } else {
                    XLog.logv("data count = " + data.size());
                    adapter.setList(data);
                }
            }

            @Override
            public void onServiceFail(String errorMsg) {
                // On failure the previous rows stay in place.
                XToast.show(context, errorMsg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CALENDER_REQUEST) {
                // The picked string is stored, shown and parsed into curDate, so arrow steps
                // continue from the picked day.
                String dateStr = data.getStringExtra("date");
                date = dateStr;
                dateTv.setText(dateStr);
                curDate = DateUtils.getDate(dateStr);
                getData();
            }
        }
    }

    @Override
    public void recordOn(StudentRecord record) {
        // The row's on action becomes a single sign-in of type "on" for that record's id.
        recordadd(record.getId(), "on");
    }

    @Override
    public void recordOff(StudentRecord record) {
        // The row's off action becomes a single sign-in of type "off" for that record's id.
        recordadd(record.getId(), "off");

    }

    private void recordadd(String id, String type) {
        // On success the whole list is refetched rather than edited in place, so the row shows the
        // record as the server now holds it.
        ApiService.singleAppend(context, id, type, new XHttpResponse(context, "单独补签") {
            @Override
            public void onServiceSuccess(String data) {
                getData();
            }

            @Override
            public void onServiceFail(String errorMsg) {
                XToast.show(context, errorMsg);
            }
        });
    }
}
