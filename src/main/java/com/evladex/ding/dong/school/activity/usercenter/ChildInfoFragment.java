/*
 * Lists the user's children and lets the user open one for editing or unbind one with an SMS code.
 * The list comes from App.user's children, and changes made elsewhere are picked up by rebinding
 * that list when an opened ChildInfoActivity returns. Unbinding asks for a code sent to the
 * child's staff phone. A Timer then posts ticks to a Handler that counts down from 60 on the
 * shared codeTv label and re-enables it at the end. A successful unbind removes the child from
 * App.user's list and refreshes the adapter.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.adapter.ChildrenAdapter;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.Timer;
import java.util.TimerTask;

public class ChildInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener, ChildrenAdapter.ChildrenListener {
  private static final int SCAN_REQUEST = 103;

  private ChildrenAdapter adapter;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_info_child, null);

    initView(view);
    initData();
    return view;
  }

  private void initData() {


  }

  private void initView(View view) {

    view.findViewById(R.id.addLayout).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addChild();
      }
    });

    // With no children the toast is shown and the list is never bound, so adapter stays null.
    if (App.user.getChildren() == null || App.user.getChildren().size() == 0) {
      XToast.show(context, "当前用户名下无孩子信息，请检查角色");
      return;
    }

    ListView listview = (ListView) view.findViewById(R.id.listview);
    adapter = new ChildrenAdapter(context);
    adapter.setListener(this);
    adapter.setList(App.user.getChildren());
    listview.setAdapter(adapter);
    listview.setOnItemClickListener(this);
  }

  private void addChild() {
  }

  //修改孩子
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Indexes App.user's list directly; this works because the adapter was given that same list.
    Children children = App.user.getChildren().get(position);
    Intent intent = new Intent(context, ChildInfoActivity.class);
    intent.putExtra("child", children);
    startActivityForResult(intent, 555);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    resetView();
  }

  private void resetView() {
    adapter.setList(App.user.getChildren());
    adapter.notifyDataSetChanged();
  }

  private void deleteChildAction(final Children child, String code) {

    ApiService.userChildUnbind(context, child.getSid(),code, new XHttpResponse(context, "解绑孩子") {
      @Override
      public void onServiceSuccess(String response) {

        XToast.show(context, "解绑孩子成功");
        // Removes the same Children instance that the list row supplied, then redraws the list.
        App.user.getChildren().remove(child);
        resetView();
      }

      @Override
      public void onServiceFail(String error) {
        XToast.show(context, error);
      }
    });
  }

  @Override
  public void deleteChild(final Children child) {

    // Blocks unbinding when only one child is left, so the user always keeps at least one.
    if (App.user.getChildren().size() == 1) {
      XToast.show(context, "最后一个孩子信息不能删除");
      return;
    }

    showSimpleDialog(child);
  }

  private void showSimpleDialog(final Children child) {

    final Dialog dialog = new Dialog(context, R.style.DialogTheme);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_code_author, null);
    TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
    titleTv.setText("请从孩子家长处获取验证码确认");
    final EditText codeEt = (EditText) view.findViewById(R.id.codeEt);
    // Stored in a field rather than a local, because the countdown handler and resetAuthCode
    // update this label after the dialog code returns.
    codeTv = (TextView) view.findViewById(R.id.codeTv);
    View sureView = view.findViewById(R.id.sureView);
    View cancelView = view.findViewById(R.id.cancelView);

    sureView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String code = codeEt.getText().toString();
        // An empty code keeps the dialog open; a non-empty one closes it before the unbind request
        // is sent.
        if (code.length() == 0) {
          XToast.show(context, "请输入短信验证码");
          return;
        }
        dialog.dismiss();
        deleteChildAction(child, code);
      }
    });

    codeTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        getCode(child);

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
    Window dialogWindow = dialog.getWindow();
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    // The dialog is sized to 80% of the screen width, e.g. 1080 px gives 864 px.
    lp.width = (int) (width * 0.8);
    dialogWindow.setAttributes(lp);

    dialog.show();
  }

  protected void getCode(final Children child) {

    // The code goes to the child's staff phone under the "childunbind" type, and the countdown
    // starts only after the server accepts the request.
    ApiService.captcha(context, child.getStaffphone(), "childunbind", new XHttpResponse(context, "获取验证码") {
      @Override
      public void onServiceSuccess(String response) {

        XToast.show(context, "短信已发送孩子家长");
        startMSGCounterDown();
      }

      @Override
      public void onServiceFail(String error) {
        XToast.show(context, error);
      }
    });
  }

  private void startMSGCounterDown() {

    // Cancels any running timer so that repeated requests never leave two timers ticking the same
    // counter.
    if (timer != null) {
      timer.cancel();
    }

    codeTv.setClickable(false);
    // A daemon timer fires once at once and then every second, and each tick only posts MSG_TIMER
    // so that the label is changed by the handler instead of on the timer thread.
    timer = new Timer(true);
    TimerTask task = new TimerTask() {
      public void run() {
        Message message = new Message();
        message.what = MSG_TIMER;
        handler.sendMessage(message);
      }
    };

    timer.schedule(task, 0, 1000);
  }

  private Timer timer;

  /**
   * Created with the fragment, so its messages run on that thread's looper.
   */
  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_TIMER:
          couterdown--;
          Log.i("xin", "couterdown=" + couterdown);
          // Starting from 60, the first tick shows 59 and the tick after 0 brings it to -1, which
          // ends the countdown. That is 61 ticks, about 60 seconds.
          if (couterdown < 0) {
            resetAuthCode();
          } else {
            codeTv.setClickable(false);
            codeTv.setText(couterdown + " (s)");
          }
          break;
      }
    }
  };
  private static final int MSG_TIMER = 301;
  private TextView codeTv;

  /**
   * Stops the timer, makes the label tappable again, and restores 60 for the next countdown.
   */
  private void resetAuthCode() {
    if (timer != null) {
      timer.cancel();
    }

    codeTv.setClickable(true);
    codeTv.setText("发送验证码");
    couterdown = 60;
  }

  private int couterdown = 60;

}
