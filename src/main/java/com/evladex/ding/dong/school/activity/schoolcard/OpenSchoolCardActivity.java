/*
 * Shows the card registration details of one of the signed-in user's children and hands them to
 * OpenSchoolAddressActivity. onCreate takes the first child from App.user, makes it the default
 * child, then runs initView and initData. initData fetches the child's card info by sid, and on
 * success stores it in cci and fills the text fields through resetView. Tapping the name row opens
 * a child picker only when there is more than one child; picking one changes the default child and
 * repeats the fetch. The confirm button forwards cci as the "cci" extra.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.ChildSelectAdapter;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.schoolcard.ChildCardInfo;
import com.evladex.ding.dong.school.entry.schoolcard.ChildCardInfoResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

public class OpenSchoolCardActivity extends BaseAnnotationActivity {
	@OnClick(R.id.leftImgBtn)
	public void back(View view) {
		finish();
	}

	@OnClick(R.id.sureBtn)
	public void sure(View view) {
		// cci is set only after getCardBindChildInfo succeeds, so a tap before that, or after it
		// failed, does nothing.
		if(cci != null){
			Intent intent = new Intent(this, OpenSchoolAddressActivity.class);
			intent.putExtra("cci", cci);
			startActivity(intent);
		}
	}
	@OnClick(R.id.nameLativeLayout)
	public void nameclick(View view) {
		showChildSelct();
	}
	@ViewInject(R.id.titleTv)
	private TextView titleTv;
	@ViewInject(R.id.nameTv)
	private TextView nameTv;
	@ViewInject(R.id.provinceTv)
	private TextView provinceTv;
	@ViewInject(R.id.cityTv)
	private TextView cityTv;
	@ViewInject(R.id.districtTv)
	private TextView districtTv;
	@ViewInject(R.id.classTv)
	private TextView classTv;
	/**
	 * Bound to the moneyTv view, but resetView fills it with the phone number.
	 */
	@ViewInject(R.id.moneyTv)
	private TextView phoneTv;
	@ViewInject(R.id.schoolHuiTV)
	private TextView schoolHuiTV;
	@ViewInject(R.id.schoolTv)
	private TextView schoolTv;
	@ViewInject(R.id.arrow1)
	private View arrow1;
	
	/**
	 * The selected child; its sid is what initData sends to the server.
	 */
	private Children children;
	/**
	 * Last card info received. A failed fetch does not clear it, so after switching children it
	 * can still hold the previous child's data.
	 */
	private ChildCardInfo cci;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_schoolcard);
		// With no children it returns before initView and initData, so the title and fields stay
		// empty and cci stays null.
		if(App.user.getChildren() == null||App.user.getChildren().size()==0){
			XToast.show(context, "当前用户角色无孩子信息，请确认信息");
			return;
		}
		children = App.user.getChildren().get(0);
		App.user.setDefaultChild(children);
		initView();
		initData();

	}

	private void initView() {
		titleTv.setText("开卡/补卡信息登记");

		// The arrow is shown only when there are two or more children, the same case in which
		// showChildSelct opens its dialog.
		if (App.user.getChildren() != null&&App.user.getChildren().size()!=0) {
			if(App.user.getChildren().size()==1){
				
			arrow1.setVisibility(View.INVISIBLE);
			} else {
				arrow1.setVisibility(View.VISIBLE);
			}
		} else {
			arrow1.setVisibility(View.INVISIBLE);
		}
	}
	private void initData() {

		ApiService.getCardBindChildInfo(context, children.getSid(),
				new XHttpResponse(this, "获取校园卡信息") {
					@Override
					public void onServiceSuccess(String result) {
						ChildCardInfoResult cardResult = GsonUtils.fromJson(
								result, ChildCardInfoResult.class);
						// Set before resetView because resetView reads every field from cci.
						cci = cardResult.getData();
						resetView();

					}

					// Failure is ignored, so cci and the displayed fields keep whatever they held
					// before.
					@Override
					public void onServiceFail(String message) {

					}
				});
	}
	  
 
    private void showChildSelct(){
 	   	
 	   if (App.user.getChildren() == null||App.user.getChildren().size()==0) {
 		   XToast.show(context, "当前用户角色无孩子信息，请确认信息");
			return;
		}
 	   // With a single child there is nothing to choose, so no dialog is shown.
 	   if (App.user.getChildren().size() == 1) {
		  
			return;
		} 
 	   final Dialog roleDialog = new Dialog(context, R.style.DialogTheme);
 	   View view = LayoutInflater.from(context).inflate(R.layout.dialog_child_select, null);
 	   roleDialog.setContentView(view);
 		ListView listview = (ListView) view.findViewById(R.id.roleListView);
 		  ChildSelectAdapter adapter = new ChildSelectAdapter(context,App.user.getChildren());
 		  listview.setAdapter(adapter);
 		  listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

 		    @Override
 		    public void onItemClick(AdapterView<?> parent, View view, int position,
 		      long id) {
 		    	roleDialog.dismiss();
 		   	 // The adapter was built from the same App.user.getChildren() list, so
 		   	 // the clicked position picks the matching child.
 		   	 children= App.user.getChildren().get(position);
 		   	 App.user.setDefaultChild(children);
 		 	// Refetches card info for the newly chosen child. Its result overwrites cci and the
 		 	// fields.
 		 	initData();
 		    }
 		  });
 		  roleDialog.show();
 	   }

	protected void resetView() {
		nameTv.setText(cci.getSname());// 名称
		// Concatenating with "" turns each value into text, so setText never gets a bare int that
		// it would treat as a resource id.
		provinceTv.setText("" + cci.getArea());// 区域
		cityTv.setText("" + cci.getCid());
		districtTv.setText("" + cci.getDid());
		// Joins the company and department names with no separator.
		schoolTv.setText(cci.getComname() + cci.getDepname());// 公司部门
		classTv.setText(cci.getDepname());// 部门
		schoolHuiTV.setText("");
		phoneTv.setText(cci.getPhone());
	}
}
