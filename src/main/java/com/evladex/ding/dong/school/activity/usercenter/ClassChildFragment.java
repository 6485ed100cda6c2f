/*
 * Shows the students of the user's classes, grouped by class, with a payment label for each
 * student, and lets the user switch between classes. onCreateView builds the views and then
 * requests the class student list. The response is grouped by combineData into data and
 * clsStrList, and the first class is shown through resetView. The class picker dialog returns an
 * index into clsStrList, and resetView rebuilds the rows for the group at that same index in data.
 * Whether the picker and its arrow are shown depends on how many classes App.user holds.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.adapter.ClassChildAdapter;
import com.evladex.ding.dong.school.adapter.StringSelectAdapter;
import com.evladex.ding.dong.school.entry.ClassPayState;
import com.evladex.ding.dong.school.entry.ClassStudent;
import com.evladex.ding.dong.school.entry.StudentPayState;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.schoolcard.ClassStuListResult;
import com.evladex.ding.dong.school.entry.schoolcard.ClsPayStateList;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Each group in data lines up by index with the class name at the same index in clsStrList.
 */
public class ClassChildFragment extends BaseFragment {
	private ClassChildAdapter adapter;
	/**
	 * Stays null until the student list response arrives. resetView reads its size, but it can't
	 * be reached earlier, because the picker list is empty until combineData fills it.
	 */
	private List<List<StudentPayState>> data;
	private List<String> clsStrList=new ArrayList<String>();
	
	/**
	 * Holds one inflated row per student of the selected class; resetView clears and refills it on
	 * every switch.
	 */
	private LinearLayout layout;
	private TextView childTv;
	private ImageView downIv;
	private View childView;
	
	private List<ClassStudent> classstulist;
	private ClsPayStateList clspaystatelist;
	private LayoutInflater inflater;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inflater=inflater;
		View view = inflater.inflate(R.layout.fragment_class_child, null);
		// initView must run before initData, so that childTv and layout exist when the response
		// callback writes to them.
		initView(view,inflater);
		initData();
		return view;
	}

	private void initView(View view, LayoutInflater inflater) {
		ListView listview = (ListView) view.findViewById(R.id.listview);
		adapter = new ClassChildAdapter(context);
		
		listview.setAdapter(adapter);
		
		layout=(LinearLayout) view.findViewById(R.id.mainContentView);
		childTv=(TextView) view.findViewById(R.id.childTv);
		downIv=(ImageView) view.findViewById(R.id.downIv);
		childView=view.findViewById(R.id.childLayout);
		
		childView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectChildList(v);
			}
		});
		// With no classes the picker is INVISIBLE and keeps its space. With one class only the
		// arrow is hidden and the picker still opens. With more, both are shown. App.user must be
		// non-null here.
		if(App.user.getClasses()==null||App.user.getClasses().size()==0){
			childView.setVisibility(View.INVISIBLE);
		}else if(App.user.getClasses().size()==1){
			childView.setVisibility(View.VISIBLE);
			downIv.setVisibility(View.INVISIBLE);
		}else{
			childView.setVisibility(View.VISIBLE);
			downIv.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Opens a dialog listing clsStrList. A picked position is used directly as the group index,
	 * because names and groups share indices.
	 */
	public void selectChildList(View v){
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
				String cls=clsStrList.get(position);
				// Only a name different from the shown text triggers a rebuild. The comparison is
				// by text, not by position.
				if(!cls.equals(childTv.getText().toString())){
					childTv.setText(cls);
					resetView(position);
				}
				
			}
		});
        roleDialog.show();
	}
	private void initData()
	{
		initClassStuInfoData();
	}
	protected void initClassStuInfoData(){
		ApiService.getClassStudentList(context, new XHttpResponse(context, "获取所有班级的孩子列表") {
			@Override
			public void onServiceSuccess(String data) {
				ClassStuListResult result=GsonUtils.fromJson(data, ClassStuListResult.class);
				classstulist=result.getData();
				// Sets both data and clsStrList, so the selector dialog has entries only after this
				// response.
				ClassChildFragment.this.data = combineData();
				// An empty student list gives no groups, so the header keeps its text and the row
				// container stays empty.
				if(clsStrList.size()>0){
					childTv.setText(clsStrList.get(0));
					resetView(0);
				}
			}
			@Override
			public void onServiceFail(String errorMsg) {
				XToast.show(ClassChildFragment.this.context, errorMsg);
			}
		});
		
	}
	
	/**
	 * A position at or past data.size() is ignored without changing the view. removeAllViews comes
	 * first so rows from the previous class don't pile up.
	 */
	protected void resetView(int position) {
		if(position<data.size()){
			layout.removeAllViews();
			LayoutInflater flater=LayoutInflater.from(context);
			List<StudentPayState> list=data.get(position);
			for(int j=0;j<list.size();j++){
				StudentPayState sps=list.get(j);
				View view=flater.inflate(R.layout.item_children3, null);
				TextView nameTv=(TextView)view.findViewById(R.id.rolename);
				TextView stateTv=(TextView)view.findViewById(R.id.textView1);
				nameTv.setText(sps.getStudent().getStaffname());
				ClassPayState state=sps.getPaystate();
				if(state!=null){
					// Only the part before the first '#' is shown, so "X#Y" displays "X"; text
					// without '#' is shown whole. The colour is then chosen by whether the shown
					// text contains the checked character.
					stateTv.setText(state.getPaystate().split("#")[0]);
					if(stateTv.getText().toString().contains("欠")){
						stateTv.setTextColor(0xffe84c3d);
					}else{
						stateTv.setTextColor(0xff00a6f0);
					}
				}else{
					// A student without a pay state gets a fixed label and a third colour.
					stateTv.setText("试用期");
					stateTv.setTextColor(0xff07b987);
				}
				layout.addView(view);
			}
			
			
		}
	}

	/**
	 * Scans App.user's classes in order, and the first class whose depid equals classid supplies
	 * the name. The result is "" when there is no user, no class list, or no match.
	 */
	private String getClassName(String classid){
		User user=App.user;
		String clsString="";
		if(user==null){	
			return clsString;
		}
		if(user.getClasses()==null||user.getClasses().size()==0){
			return clsString;
		}
		for(int i=0;i<user.getClasses().size();i++){
			com.evladex.ding.dong.school.entry.Class class1=user.getClasses().get(i);
			if(class1.getDepid().equals(classid)){
				clsString=class1.getDepname();
				break;
			}
			
		}			
		return clsString;
	}
	
	// Groups the students by class id and fills clsStrList with the matching class names.
	protected List<List<StudentPayState>> combineData() {
		// Wraps each ClassStudent in its own StudentPayState. Only the student is set here.
		List<StudentPayState> list=new ArrayList<StudentPayState>();
		for(int i=0;i<classstulist.size();i++){
			StudentPayState sps=new StudentPayState();
			ClassStudent student =classstulist.get(i);
			sps.setStudent(student);
			list.add(sps);
		}
		// Groups follow the order in which class ids first appear. Each student joins the group
		// whose first member has the same staffdepid. For example, ids A, B, A give [[s1, s3],
		// [s2]]. Every group is created with one member, so get(0) in the loop below always has an
		// element.
		List<List<StudentPayState>> groups=new ArrayList<List<StudentPayState>>();
		for(int i=0;i<list.size();i++){
			StudentPayState sps=list.get(i);
			String classid=sps.getStudent().getStaffdepid();
			boolean found=false;
			for(int j=0;j<groups.size();j++){
				List<StudentPayState> group=groups.get(j);
				if(group.size()>0){
					if(group.get(0).getStudent().getStaffdepid().equals(classid)){
						group.add(sps);
						found=true;
						break;
					}
				}
			}
			if(!found){
				List<StudentPayState> group=new ArrayList<StudentPayState>();
				group.add(sps);
				groups.add(group);
			}
		}
		for(int i=0;i<groups.size();i++){	
			List<StudentPayState> group=groups.get(i);
			// Class names are appended to clsStrList in group order. Any unmatched id adds "".
			String classid=group.get(0).getStudent().getStaffdepid();
			String classname=getClassName(classid);
			clsStrList.add(classname);
		}
		return groups;
	}


}
