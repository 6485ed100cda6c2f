/*
 * Shows per-student sign-in records for one class and day, with staff able to add missing sign-ins
 * for the whole class or for a single student. The current query lives in depid, state and date.
 * Each class, state or date control updates one of them and calls getData, which refetches and
 * replaces every row in the adapter. After a confirmation dialog, the batch action sends
 * appendRecord for the current depid and date. Per-row actions reach recordOn or recordOff from
 * the adapter and are sent by recordadd as "on" or "off"; a successful write of either kind is
 * followed by getData.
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

public class StudentRecordListActivity2 extends BaseAnnotationActivity implements RecordStudentAdapter.RecordActionInterface {
    /**
     * Code for the calendar request; onActivityResult acts only on results that carry it.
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
     * Batch sign-in button, made visible and labelled in initView for every role except Parent.
     */
    @ViewInject(R.id.rightTV)
    private TextView rightTV;

    @OnClick(R.id.backLayout)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.rightTV)
    public void showAppendRecordDialog(View view) {
        // The dialog is captured by both listeners so that either button can dismiss it.
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_simple1, null);
        TextView titleTV = dialogView.findViewById(R.id.titleTv);
        titleTV.setText("您确定要执行补签操作吗？");
        View sureView = dialogView.findViewById(R.id.sureView);
        View cancelView = dialogView.findViewById(R.id.cancelView);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only sent here; the dialog closes right away, and the list
                // reloads later in appendRecord's success callback.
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
        // Sends the class and day current at confirmation; success reloads the list, failure only
        // toasts the message.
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
        // The current day goes to the calendar as a Date; the picked day comes back as a string.
        intent.putExtra("date", curDate);
        startActivityForResult(intent, CALENDER_REQUEST);
    }

    @OnClick(R.id.dateLeft)
    public void dateLeft(View view) {
        // Steps curDate back a day, then copies dateTv's text into the date field so the server
        // gets exactly what is shown; the local date hides the field, hence this.date.
        curDate = DateUtils.getBeforeDay(curDate);
        String date = DateUtils.getDateString(curDate);
        dateTv.setText(date);
        this.date = dateTv.getText().toString();
        getData();
    }

    @OnClick(R.id.dateRight)
    public void dateRight(View view) {
        // Same as dateLeft, one day forward.
        curDate = DateUtils.getNextDay(curDate);
        String date = DateUtils.getDateString(curDate);
        dateTv.setText(date);
        this.date = dateTv.getText().toString();
        getData();
    }

    @OnClick(R.id.classItem)
    public void showClass(View view) {
        // Hands the popup the current depid; picking a class replaces it and reloads with state
        // and date kept.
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
                // "1" is sent for the error choice and "0" for all; state is null until one is
                // picked.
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
     * Date form of the day shown in dateTv; the arrows step it and calendar results are parsed
     * into it.
     */
    private Date curDate;
    /**
     * One class id per request; null for non-teachers and for teachers without classes.
     */
    private String depid;
    private String state;
    private String date;

    private User.UserRole userRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_record_list);
        // Needed before initView, which hides the record-type view or shows the batch button
        // depending on the role.
        userRole = App.user.getUserRole();
        initView();

        // No role has a class at first; only the teacher branch below assigns one.
        depid = null;
        state = null;
        // Read after initView has put today's date into dateTv.
        date = dateTv.getText().toString();

        // Teachers default to their first class. A teacher with no class keeps the null depid.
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
        // Row buttons are routed to recordOn and recordOff here.
        adapter.setRecordAction(this);
        listview.setAdapter(adapter);
    }


    private void getData() {
        // Requests with the current depid, state and date; each success replaces every row.
        ApiService.recordList(context, depid, state, date, new XHttpResponse(context, "签到列表") {
            @Override
            public void onServiceSuccess(String response) {
                RecordStudentResult result = GsonUtils.fromJson(response, RecordStudentResult.class);
                List<StudentRecord> data = result.getData();
                // Null and empty both land here: the adapter gets null and a no-records toast
                // appears.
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
                // Failure keeps the rows from the previous load.
                XToast.show(context, errorMsg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CALENDER_REQUEST) {
                // The picked string is stored, shown and parsed into curDate, so the arrows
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
        // Turns the row's on action into a single sign-in of type "on" for that record's id.
        recordadd(record.getId(), "on");
    }

    @Override
    public void recordOff(StudentRecord record) {
        // Turns the row's off action into a single sign-in of type "off" for that record's id.
        recordadd(record.getId(), "off");

    }

    private void recordadd(String id, String type) {
        // Success refetches the full list instead of patching the row, so the row shows what the
        // server now holds.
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
