/*
 * Shows the teachers of one of the user's classes and offers a class picker. onCreateView copies
 * App.user's classes into clslist and their names into clsStrList at the same indices, and
 * initView makes the first class curClass. initData fetches all teachers, and freshView filters
 * them by curClass's depid. Picking another class sets curClass and refilters the teachers already
 * fetched, without a new request. A successful result carrying Teacher_Add fetches the teachers
 * again.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.adapter.StringSelectAdapter;
import com.evladex.ding.dong.school.adapter.TeacherAdapter;
import com.evladex.ding.dong.school.entry.ClassTeacher;
import com.evladex.ding.dong.school.entry.ClassTeacherResult;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

public class ClassInfoFragment extends BaseFragment implements TeacherAdapter.TeacherListener, View.OnClickListener  {
	/**
	 * The request code checked in onActivityResult.
	 */
	private static final int Teacher_Add = 204;
	private TeacherAdapter adapter;
	/**
	 * Replaced wholesale by each teacher response. teanowList is the filtered subset, refilled in
	 * place and handed to the adapter.
	 */
	private List<ClassTeacher> teacherList =new ArrayList<ClassTeacher>();
	private List<ClassTeacher> teanowList=new ArrayList<ClassTeacher>();;
	/**
	 * Index-aligned with clslist: clsStrList[i] is the name of clslist[i], so one picker position
	 * indexes both lists.
	 */
	private List<String> clsStrList=new ArrayList<String>();
	private List<com.evladex.ding.dong.school.entry.Class> clslist=new ArrayList<com.evladex.ding.dong.school.entry.Class>(); 
	/**
	 * Stays null when the user has no classes, and freshView then does nothing.
	 */
	private com.evladex.ding.dong.school.entry.Class curClass;
	
	
	private ListView listview;

	private TextView classTv;
	private ImageView downIv;
	
	private LayoutInflater inflater;


	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater=inflater;
		// Both lists are cleared on every onCreateView, so a recreated view doesn't duplicate
		// entries.
		clslist.clear();
		// A user with no class list gets an empty picker.
		if(App.user.getClasses()!=null){
			clslist.addAll(App.user.getClasses());
		}
		clsStrList.clear();
		for(int i=0;i<clslist.size();i++){
			clsStrList.add(clslist.get(i).getDepname());
		}
		View view = inflater.inflate(R.layout.fragment_info_class, null);
		initView(view,inflater);
		initData();
		return view;
	}

	private void initView(View view, LayoutInflater inflater) {
		View addView=view.findViewById(R.id.addLayout);
		addView.setOnClickListener(this);
		View classView=view.findViewById(R.id.classLayout);
		classView.setOnClickListener(this);
		classTv=(TextView) view.findViewById(R.id.classTv);
		downIv=(ImageView) view.findViewById(R.id.downIv);
		// addView is hidden in every branch. The branches differ only in the label, curClass and
		// the arrow.
		if(clsStrList.size()==0){
			addView.setVisibility(View.GONE);
		}else if(clsStrList.size()==1){
			addView.setVisibility(View.GONE);
			classTv.setText(clsStrList.get(0));
			curClass=clslist.get(0);
			downIv.setVisibility(View.GONE);
		}else{
			addView.setVisibility(View.GONE);
			classTv.setText(clsStrList.get(0));
			curClass=clslist.get(0);
			downIv.setVisibility(View.VISIBLE);
		}
		listview = (ListView) view.findViewById(R.id.listview);
		adapter = new TeacherAdapter(context);
		adapter.setListener(this);
		listview.setAdapter(adapter);
	}
	private void initData()
	{
		ApiService.getTeachers(context, new XHttpResponse(context, "获取所有老师") {
			@Override
			public void onServiceSuccess(String data) {
				XLog.logi(data);
				ClassTeacherResult result=GsonUtils.fromJson(data, ClassTeacherResult.class);
				ClassInfoFragment.this.teacherList = result.getData();
				freshView();
			}

			@Override
			public void onServiceFail(String errorMsg) {
				XToast.show(ClassInfoFragment.this.context, errorMsg);
			}
		});
		
	}
	// Shows only the teachers of the currently selected class.
	protected void freshView() {
		// If no teachers were fetched or there is no current class, the adapter keeps its previous
		// list.
		if(teacherList.size()!=0 && curClass!=null){
			teanowList.clear();
			for(int i=0;i<teacherList.size();i++){
				XLog.logd(teacherList.get(i).getStaffname()+"@@"+teacherList.get(i).getStaffdepid());
				if(teacherList.get(i).getDepid().equals(curClass.getDepid())){
					teanowList.add(teacherList.get(i));
				}
			}
			adapter.setList(teanowList);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.classLayout:
				selectClassList(v);
				break;
			case R.id.addLayout:
				addTeacher();
				break;
			default:
				break;
		}
	}
	private void addTeacher(){
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for Teacher_Add triggers a refetch.
		if (resultCode == Activity.RESULT_OK && requestCode == Teacher_Add) {
			initData();
		}
	}
	@Override
	public void deleteTeacher(ClassTeacher model) {
	}
	public void selectClassList(View v){
		// With fewer than two classes there is nothing to switch to, so no dialog opens.
		if(App.user.getClasses()==null||App.user.getClasses().size()==0||App.user.getClasses().size()==1){
			return;
		}
		final Dialog roleDialog = new Dialog(context,R.style.DialogTheme);
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_role_select,null);
        TextView titleTv=(TextView)view.findViewById(R.id.titleTv);
        titleTv.setText("    选择班级    ");
        roleDialog.setContentView(view);
        ListView listview=(ListView)view.findViewById(R.id.roleListView);
        StringSelectAdapter adpter=new StringSelectAdapter(context, clsStrList);
        listview.setAdapter(adpter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				roleDialog.dismiss();
				String cls = clsStrList.get(position);
				
				// Picking the name already shown does nothing. Otherwise the same position selects
				// the matching Class from clslist.
				if(!cls.equals(classTv.getText().toString())){
					classTv.setText(cls);
					curClass=clslist.get(position);
					freshView();
				}
				
			}
		});
        roleDialog.show();
	}
}
