/*
 * Lists the contacts of one class sorted by pinyin, with a side letter bar for jumping, a text
 * filter and a class picker. initView wires the views and takes the user's first class as the
 * default depid; onCreate then loads that class through initData, whose success callback replaces
 * SourceDateList and the adapter. Tapping a row stores that contact and opens an action sheet,
 * where the first button calls it and the second opens a text message, each only when the number
 * passes the mobile check. Choosing another class in showClassSelect reloads the list for that
 * class.
 */
package com.evladex.ding.dong.school.activity.contact;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.ContactSortAdapter;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.Contact;
import com.evladex.ding.dong.school.entry.ResultAddressBook;
import com.evladex.ding.dong.school.utils.CharacterParser;
import com.evladex.ding.dong.school.utils.PinyinComparator;
import com.evladex.ding.dong.school.utils.general.Regex;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.ActionSheet;
import com.evladex.ding.dong.school.view.ClearEditText;
import com.evladex.ding.dong.school.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactActivity extends BaseAnnotationActivity implements ActionSheet.ActionSheetListener {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView promptView;
	private ContactSortAdapter adapter;
	private ClearEditText mClearEditText;
	private TextView titleTv,classTv;
	private View backView,arrowDownTv;
	private String depid;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * The full list from the last successful load. It is null until a load returns, and filterData
	 * builds its results from it.
	 */
	private List<Contact> SourceDateList;

	/**
	 * Set when a row is tapped and read by call and message once an action sheet button is picked.
	 */
	private Contact contact;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook);

		initView();

		// depid is still null when the user has no classes, and the request is sent with it
		// anyway.
		initData(depid);

	}

	private void initData(String depid) {
		ApiService.contacts(context,depid, new XHttpResponse(context,"联系人") {
			@Override
			public void onServiceSuccess(String response) {
				ResultAddressBook result = GsonUtils.fromJson(response,
						ResultAddressBook.class);
				// Each load, including a class switch, replaces the list. Null data empties it.
				SourceDateList=result.getData();
				if(SourceDateList!=null){
					Log.i("xin", "data size:" + SourceDateList.size());
					Collections.sort(SourceDateList, pinyinComparator);//根据拼音首字母排序
					// A new adapter shows the whole list, so any filter text already typed is not
					// applied to the new data until the text changes again.
					adapter = new ContactSortAdapter(context, SourceDateList);
					sortListView.setAdapter(adapter);
				}else {
					Log.i("xin", "data size: null");
					SourceDateList = new ArrayList<Contact>();
					if (adapter != null) {
						adapter.updateListView(SourceDateList);
					}
				}
			}

			// A failed request leaves the current list and adapter as they are.
			@Override
			public void onServiceFail(String error) {

			}
		});
	}

	private void initView() {
		titleTv=(TextView)findViewById(R.id.titleTv);
		titleTv.setText("通讯录");
		classTv=(TextView)findViewById(R.id.classTv);
		classTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClassSelect();
			}
		});
		List<Class> classes = App.user.getClasses();
		// The first class is the default selection; with none, no class is shown.
		if (!classes.isEmpty()) {
			Class class0=classes.get(0);
			classTv.setText(class0.getDepname());
			depid=class0.getDepid();
		}


		backView=findViewById(R.id.leftIV);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		promptView = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(promptView);

		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 数据尚未加载时没有adapter
				if (adapter == null) {
					return;
				}
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes the adapter's current data, which may be a filtered list,
				// so the contact is taken from what is shown rather than from SourceDateList.
				contact=adapter.getData().get(position);

				showMenu();
			}
		});

		if (SourceDateList != null) {

			Collections.sort(SourceDateList, pinyinComparator);
			adapter = new ContactSortAdapter(this,SourceDateList );
			sortListView.setAdapter(adapter);
		}


		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		//根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void filterData(String filterStr) {
		// Before the first load there is nothing to filter, and the adapter is also still null
		// then.
		if(SourceDateList==null)return;

		List<Contact> filterDateList = new ArrayList<Contact>();

		// Empty text restores the full list.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (Contact sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A contact matches when its name contains the text anywhere, or when the
				// CharacterParser spelling of the name starts with it. Both checks are
				// case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}


	protected void showMenu() {

		setTheme(R.style.ActionSheetStyleIOS7);

		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getString(R.string.cancel))
				.setOtherButtonTitles("电话", "短信")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {

		// The indices follow the order given to setOtherButtonTitles: 0 is "电话" and 1 is "短信".
		if (index == 0) {
			call();
		} else if (index == 1) {
			message();
		}

	}

	private void message() {
		// With no contact chosen, or a number that fails Regex.isMobileNO, the tap does nothing
		// and shows no message.
		if (contact != null && Regex.isMobileNO(contact.getPhone())) {
			Uri smsToUri = Uri.parse("smsto:"+contact.getPhone());
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			startActivity(mIntent);
		}
	}

	private void call() {
		if (contact != null && Regex.isMobileNO(contact.getPhone())) {
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ contact.getPhone()));
			startActivity(intent);
		}
	}

	private void showClassSelect() {
		final List<Class> classes = App.user.getClasses();
		if(classes.size()==0){
			//暂无班级
			return;
		}
		// The preselected row is the class whose name equals the shown text. With duplicate names
		// the last match wins, and with no match row 0 is checked.
		int index=0;
		List<String> list=new ArrayList<>();
		for (int i=0;i<classes.size();i++){
			Class classItem=classes.get(i);
			list.add(classItem.getDepname());
			if(classItem.getDepname().equals(classTv.getText().toString())){
				index=i;
			}
		}

		String[] arr=list.toArray(new String[list.size()]);

		new AlertDialog.Builder(this).setTitle("选择班级").setIcon(
				android.R.drawable.ic_dialog_info).setSingleChoiceItems(
				arr, index, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// This local depid shadows the field, so the field keeps the first class
						// and only the new request uses the chosen one.
						String depid=classes.get(which).getDepid();
						classTv.setText(classes.get(which).getDepname());
						initData(depid);
					}
				}).setNegativeButton("取消", null).show();

	}
}
