/*
 * Shows one child's details fetched from the server and lets the user edit the name, birthday and
 * sex. onCreate reads the Children passed in the intent, then initData requests the detail, and
 * resetView copies it into the views and derives sexText and sexId. The edit button toggles the
 * fields and the confirm button together. save sends the edited values, re-fetches the detail on
 * success, and writes the new name into the children list held by App.user so the calling screen
 * can show it.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.SexSelectAdapter;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.usercenter.ChildDetail;
import com.evladex.ding.dong.school.entry.usercenter.ChildDetailResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.DateTimePickDialogUtil;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.AutoNewLineLinearLayout;
import com.evladex.ding.dong.school.view.AutoNewLineTextView;
import com.evladex.ding.dong.school.view.CheckButton;

import java.util.ArrayList;
import java.util.List;

public class ChildInfoActivity extends BaseAnnotationActivity {

  @ViewInject(R.id.selectView)
  private AutoNewLineLinearLayout selectView;

  @ViewInject(R.id.listview)
  private ListView listView;

  @ViewInject(R.id.allView)
  private LinearLayout allView;

  @ViewInject(R.id.nameTv)
  private EditText nameTv;


  @ViewInject(R.id.schoolNumberTv)
  private TextView schoolNumberTv;


  @ViewInject(R.id.schoolTv)
  private TextView schoolTv;


  @ViewInject(R.id.classTv)
  private TextView classTv;


  @ViewInject(R.id.sexTv)
  private TextView sexTv;

  @ViewInject(R.id.birthTv)
  private TextView birthTv;

  @ViewInject(R.id.titleTv)
  private TextView titleTv;

  @ViewInject(R.id.nameInfoTv)
  private TextView nameInfoTv;

  /**
   * Child passed in by the caller under the "child" extra; only its sid is used, as the key for
   * both the fetch and the update.
   */
  private Children child;

  /**
   * Stays null until the first fetch succeeds, and showSexSelct refuses to open until then.
   */
  private ChildDetail childDetail;

  @OnClick(R.id.backBtn)
  public void back(View view) {
    finish();
  }

  @OnClick(R.id.birthTv)
  public void showDate(View view) {
    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this);
    dateTimePicKDialog.dateTimePicKDialog(birthTv);
  }

  @OnClick(R.id.sexTv)
  public void sexShow(View v){
    showSexSelct();
  }

  @ViewInject(R.id.sureBtn)
  private Button sureBtn;

  /**
   * Label of the sex currently shown, either set by resetView or by a pick in the sex dialog; it
   * is also handed to the dialog adapter.
   */
  String sexText = "";


  @OnClick(R.id.sureBtn)
  public void save(View view) {

    // An empty name stops the save before any request is sent; the birthday and sex are sent
    // without checks.
    final String name = nameTv.getText().toString();
    if (name.length() == 0) {
      XToast.show(context, "请输入姓名");
      return;
    }

    String birth = birthTv.getText().toString();

    // sexId is the fetched sex until the user picks another in the sex dialog.
    ApiService.modifyChildInfo(this, child.getSid(), name, birth, sexId, new XHttpResponse(this, "修改孩子信息") {

      @Override
      public void onServiceSuccess(String response) {
        // Re-fetches the detail so the views show what the server now holds, not just the local
        // edits.
        initData();
        List<Children> children = App.user.getChildren();
        for (int i = 0; i < children.size(); i++) {
          Children chid = children.get(i);
          // Matches the local entry by sid, not by position, so the list may be in any order.
          if (chid.getSid().equals(child.getSid())) {
            chid.setSname(name);
            children.set(i, chid);
            // The first child's name is also mirrored into App.user's own sname.
            if(i == 0){
              App.user.setSname(name);
            }
          }
        }
        App.user.setChildren(children);

        XToast.show(context, "信息修改成功");
        // After a successful save the form returns to the read-only state that initView sets up.
        nameTv.setEnabled(false);
        birthTv.setEnabled(false);
        sexTv.setEnabled(false);
        sureBtn.setVisibility(View.GONE);
      }

      @Override
      public void onServiceFail(String error) {

      }
    });

  }


  @OnClick(R.id.editView)
  public void changeInfoEnable(View v) {
    // The confirm button's visibility doubles as the edit-mode flag, so each tap flips all three
    // fields and the button together.
    if (sureBtn.getVisibility() == View.VISIBLE) {
      nameTv.setEnabled(false);
      birthTv.setEnabled(false);
      sexTv.setEnabled(false);
      sureBtn.setVisibility(View.GONE);
    } else {
      nameTv.setEnabled(true);
      birthTv.setEnabled(true);
      sexTv.setEnabled(true);
      sureBtn.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be read before initData, which needs child's sid for the request.
    child = (Children) getIntent().getSerializableExtra("child");
    setContentView(R.layout.activity_child_info);
    initView();
    initData();
  }

  private void initData() {

    ApiService.getUserChildInfo(context, child.getSid(), new XHttpResponse(this, "获取孩子信息") {
      @Override
      public void onServiceSuccess(String response) {
        // The response body is parsed as ChildDetailResult, and its data field becomes the detail
        // that resetView shows.
        ChildDetailResult result = GsonUtils.fromJson(response, ChildDetailResult.class);
        childDetail = result.getData();
        resetView();
      }

      @Override
      public void onServiceFail(String error) {

      }
    });

  }

  protected void resetView() {

    nameInfoTv.setText(childDetail.getSname() + "的信息");
    nameTv.setText(childDetail.getSname());
    birthTv.setText(childDetail.getBirthday());

    schoolTv.setText(childDetail.getComname());
    classTv.setText(childDetail.getDepname());
    schoolNumberTv.setText(childDetail.getSnum());

    // A sex label equal to "外星人" is shown as "男". Any label other than "女" maps to sexId "1", so
    // for example "男" gives "1" and "女" gives "2".
    sexText = childDetail.getSexString();
    if(sexText.equals("外星人")){
      sexText = "男";
    }
    sexId = sexText.equals("女") ? "2" : "1";
    sexTv.setText(sexText);
  }


  private void initView() {

    titleTv.setText("孩子信息");

    // The screen opens read-only; the edit button unlocks the fields.
    nameTv.setEnabled(false);
    birthTv.setEnabled(false);
    sexTv.setEnabled(false);
    sureBtn.setVisibility(View.GONE);

    initSelectView();
    initHoverView();
  }

  /**
   * Shared by every tag button, and each tap just inverts that button's checked state.
   */
  private View.OnClickListener btnOnClick = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      CheckButton btn = (CheckButton) v;
      btn.setCheck(!btn.isCheck());
    }
  };

  private void initHoverView() {
    // Fixed tag labels that are laid out as rows of weighted buttons inside allView.
    String[] testName = {"日历", "360", "三国", "消除", "播放器", "游戏", "清理大师", "跑酷",
        "壁纸", "单机斗地主", "捕鱼达人3", "雷电2014(雷霆版)", "打车", "输入法", "动作", "免费单机", "手电筒",
        "网游", "视频", "休闲", "漫画", "飞行射击", "保卫萝卜", "塔防", "爸爸去哪儿2", "中国象棋", "宅女必备",
        "三国", "消除", "跑酷", "壁纸", "单机斗地主", "免费单机", "手电筒"};

    LinearLayout parentLL = allView;
    int TAG_MIN = 1;     // 最小占1个权重
    int TAG_MID = 2;     // 中等占2个权重
    int TAG_MAX = 3;     // 最大占3个权重
    int maxCount = 5;  // 每行最大的格子数
    int size = testName.length;
    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    lp.setMargins(10, 3, 10, 3);
    int totoalBtns = 0;
    ArrayList<Button> childBtns = new ArrayList<Button>();
    LinearLayout horizLL;
    // Each label gets a weight of 1 if it has under 4 characters, 2 if under 8, otherwise 3. A row
    // is flushed once its weights reach maxCount. For example "日历", "360", "三国", "消除" and "播放器"
    // each weigh 1, so they form a first row of five, and "游戏"(1), "清理大师"(2), "跑酷"(1) and "壁纸"(1)
    // form the next. A row can exceed 5, e.g. 4 + 3 = 7, and still closes.
    for (int i = 0; i < size; i++) {
      String item = testName[i];
      LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

      int itemLen = item.length();
      if (itemLen < 4) {
        childParams.weight = TAG_MIN;
        totoalBtns += 1;
      } else if (itemLen < 8) {
        childParams.weight = TAG_MID;
        totoalBtns += 2;
      } else {
        childParams.weight = TAG_MAX;
        totoalBtns += 3;
      }
      // Zero width lets the weight alone decide each button's share of the row's width.
      childParams.width = 0;
      childParams.setMargins(5, 5, 5, 5);
      CheckButton childBtn = (CheckButton) LayoutInflater.from(this).inflate(R.layout.item_button, null);
      childBtn.setCheck(false);
      childBtn.setText(item);
      childBtn.setOnClickListener(btnOnClick);
      childBtn.setTag(item);
      childBtn.setLayoutParams(childParams);

      childBtns.add(childBtn);
      if (totoalBtns >= maxCount) {
        horizLL = new LinearLayout(this);
        horizLL.setOrientation(LinearLayout.HORIZONTAL);
        horizLL.setLayoutParams(lp);
        for (Button addBtn : childBtns) {
          horizLL.addView(addBtn);
        }
        parentLL.addView(horizLL);
        totoalBtns = 0;
        childBtns.clear();
      }

    }

    // Puts any leftover buttons whose weights never reached maxCount into a final, shorter row.
    if (!childBtns.isEmpty()) {
      horizLL = new LinearLayout(this);
      horizLL.setOrientation(LinearLayout.HORIZONTAL);
      horizLL.setLayoutParams(lp);
      for (Button addBtn : childBtns) {
        horizLL.addView(addBtn);
      }
      parentLL.addView(horizLL);
      childBtns.clear();
    }
  }

  private void initSelectView() {
    String[] testName = {"保卫萝卜", "塔防", "爸爸去哪儿2", "中国象棋", "宅女必备", "三国", "消除", "跑酷",
        "壁纸", "单机斗地主", "免费单机", "手电筒"};
    for (int j = 0; j < testName.length; j++) {
      String name = testName[j];
      AutoNewLineTextView textView = new AutoNewLineTextView(this);
      textView.setGravity(Gravity.CENTER);
      textView.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      textView.setPadding(15, 0, 17, 5);
      // Gives each generated label its own view id, taken from its hash code.
      textView.setId(textView.hashCode());
      textView.setText(name);
      textView.setTextSize(16);

      selectView.addView(textView);
    }
  }

  private String sexId;

  /**
   * Opens a list dialog preselected with the current sexText.
   */
  private void showSexSelct() {
    if (childDetail == null) {
      return;
    }

    final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_sex_select, null);

    roleDialog.setContentView(view);
    ListView listview = (ListView) view.findViewById(R.id.roleListView);

    final SexSelectAdapter adapter = new SexSelectAdapter(context);
    adapter.setText(sexText);
    listview.setAdapter(adapter);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 selects "男" with id "1" and position 1 selects "女" with id "2"; any other
        // position leaves both values unchanged, but the dialog still closes.
        if (position == 0) {
          sexId = "1";
          sexText = "男";
        } else if (position == 1) {
          sexId = "2";
          sexText = "女";
        }

        adapter.setText(sexText);
        sexTv.setText(sexText);

        roleDialog.dismiss();
      }
    });
    roleDialog.show();
  }

}
