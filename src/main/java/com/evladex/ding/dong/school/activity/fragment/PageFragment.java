/*
 * Builds a message-centre screen with four swipeable tabs and a header selector for choosing which
 * child (parent users) or class (teacher users) the tabs refer to. initView inflates the header,
 * builds the selector grid from App.user through initRoleSelectView, then wires a pager and tab
 * indicator to TabPageIndicatorAdapter. Tapping the header toggles the selector. Tapping an entry
 * in the selector stores it as the user's default, updates curSid/curDepId and calls
 * notifyDataSetChanged so the pages are rebuilt. changeRole and resetData rerun the same selector
 * setup, and the options popup starts other activities through the MenuPopInterface callbacks.
 */
package com.evladex.ding.dong.school.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.SettingActivity;
import com.evladex.ding.dong.school.activity.page.PageBaseFragment;
import com.evladex.ding.dong.school.activity.page.PageItemHomeworkFragment;
import com.evladex.ding.dong.school.activity.page.PageItemLeaveFragment;
import com.evladex.ding.dong.school.activity.page.PageItemNoticeFragment;
import com.evladex.ding.dong.school.activity.page.PageItemSystemFragment;
import com.evladex.ding.dong.school.activity.schoolcard.SchoolCardMainActivity;
import com.evladex.ding.dong.school.activity.usercenter.UserInfoActivty;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.Role;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.view.CheckButton;
import com.evladex.ding.dong.school.view.MenuPopInterface;
import com.evladex.ding.dong.school.view.MenuPopWindow;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PageFragment extends BaseFragment implements MenuPopInterface,
		View.OnClickListener {
	private TabPageIndicator indicator;
	private MyViewPager pager;
	/**
	 * Tab titles. The array length (4) is the page count returned by getCount, and it matches the
	 * four cases in getItem.
	 */
	private String[] title = { "通知", "作业", "请假", "系统" };

	private ImageView optionIv;
	private TextView optionTv;
	private RelativeLayout optionLayout;
	private TextView userNameTv;
	private ImageView arrowIv;
	private View itemView;

	private List<PageBaseFragment> fragmentList;

	private FragmentPagerAdapter pageAdapter;
	private FragmentManager pageFM;

	private Role role;

	private LinearLayout middleSelView;

	/**
	 * Selection state. It is filled from the user's defaults in initRoleSelectView and from taps
	 * in btnOnClick. The teacher path sets only curDepId, so curSid keeps whatever it held before.
	 */
	private String curSid;
	private String curDepId;

	/**
	 * All three menu actions share this request code, so a result handler sees 200 for each of
	 * them.
	 */
	private static final int userCenterRequestTag = 200;

	/**
	 * Shared click handler for every button in the selector grid. The button's tag decides what
	 * happens.
	 */
	private View.OnClickListener btnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			middleSelView.setVisibility(View.GONE);
			arrowIv.setVisibility(View.INVISIBLE);
			// Entries carry a Children or Class tag. The label and placeholder cells carry String
			// tags, so for them neither branch runs and only the close and refresh happen.
			if (v.getTag() instanceof Children) {
				Children child = (Children) v.getTag();
				userNameTv.setText(child.getSname());
				curSid = child.getSid();
				curDepId = child.getDepid();
				// Writing the choice back to App.user makes a later initRoleSelectView, via
				// changeRole or resetData, restore this same selection.
				App.user.setDefaultChild(child);
				XLog.logd("children");
			}
			if (v.getTag() instanceof Class) {
				XLog.logd("class");
				Class cls = (Class) v.getTag();
				userNameTv.setText(cls.getDepname());
				curDepId = cls.getDepid();
				App.user.setDefaultClass(cls);
			}

			// Because getItemPosition returns POSITION_NONE, this makes the pager drop every page
			// and instantiate it again for the new selection.
			pageAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated with no parent, so layout params declared on the layout's root are
		// not applied.
		View view = inflater.inflate(R.layout.activity_page, null);
		initView(view);
		return view;
	}

	/**
	 * Opens the popup anchored at the tapped view. Its choices come back through menuUserCenter,
	 * menuSetting and menuSchoolCard.
	 */
	protected void showMenu(View v) {
		MenuPopWindow menu = new MenuPopWindow(context);
		menu.setMenuInterface(this);
		menu.showPopupWindow(v);
	}

	private void initView(View view) {
		((TextView) view.findViewById(R.id.textTV)).setText("消息中心");
		view.findViewById(R.id.imgIV).setVisibility(View.INVISIBLE);
		middleSelView = (LinearLayout) view.findViewById(R.id.middleSelLayout);
		middleSelView.setVisibility(View.GONE);
		arrowIv = (ImageView) view.findViewById(R.id.imgg1IV);
		arrowIv.setVisibility(View.INVISIBLE);
		optionLayout = (RelativeLayout) view.findViewById(R.id.rightLayout);
		userNameTv = (TextView) view.findViewById(R.id.text1TV);
		itemView = view.findViewById(R.id.middleLayout);
		itemView.setOnClickListener(this);

		// This must run after middleSelView, userNameTv and itemView are looked up, because it
		// writes to all three.
		initRoleSelectView();

		fragmentList = new ArrayList<PageBaseFragment>();
		PageBaseFragment fragNotice = new PageItemNoticeFragment();
		PageBaseFragment fragHmk = new PageItemHomeworkFragment();
		PageBaseFragment fragLeave = new PageItemLeaveFragment();
		PageBaseFragment fragSystem = new PageItemSystemFragment();

		fragmentList.add(fragNotice);
		fragmentList.add(fragHmk);
		fragmentList.add(fragLeave);
		fragmentList.add(fragSystem);

		pageFM = this.getFragmentManager();
		// getFragmentManager returns the manager this fragment itself belongs to, and the adapter
		// adds the tab pages to it.
		pageAdapter = new TabPageIndicatorAdapter(this.getFragmentManager(),
				fragmentList);
		pager = (MyViewPager) view.findViewById(R.id.pager);
		pager.setScanScroll(true);
		pager.setAdapter(pageAdapter);
		XLog.logw("实例化page");

		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		// The indicator must be bound after the pager has its adapter, because it reads tab names
		// from getPageTitle.
		indicator.setViewPager(pager);

		optionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
	}

	public void setPage(int val) {
		XLog.logw("使用page");
		// pager is only assigned in onCreateView, so a call made before the view exists is
		// ignored.
		if (pager != null) {
			pager.setCurrentItem(val);
		}
	}

	/**
	 * Rebuilds the selector and header from App.user. For a role other than Parent or Teacher,
	 * nothing is changed.
	 */
	private void initRoleSelectView() {
		role = App.user.getDefaultRole();

		if (App.user.getUserRole() == User.UserRole.Parent) {
			initChildrenView(middleSelView);

			Children childTmp = App.user.getDefaultChild();
			if (childTmp != null) {
				userNameTv.setText(childTmp.getSname());
				curSid = childTmp.getSid();
				curDepId = childTmp.getDepid();
			}

			// The header tap target is shown only when there are at least two entries to switch
			// between. With zero or one, it is INVISIBLE but still takes its space.
			if (App.user.getChildren() != null
					&& App.user.getChildren().size() >= 2) {
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.INVISIBLE);
			}
		} else if (App.user.getUserRole() == User.UserRole.Teacher) {
			initClassView(middleSelView);

			Class classTmp = App.user.getDefaultClass();
			if (classTmp != null) {
				userNameTv.setText(classTmp.getDepname());
				curDepId = classTmp.getDepid();
			}

			if (App.user.getClasses() != null
					&& App.user.getClasses().size() >= 2) {
				itemView.setVisibility(View.VISIBLE);
			} else {
				itemView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Lays out the classes as rows of four equal cells. The first cell of each row is either the
	 * disabled "切换:" label (first row) or an invisible placeholder, and it is followed by up to
	 * three classes.
	 */
	private void initClassView(LinearLayout view) {
		// Clearing first keeps repeated calls from stacking duplicate rows.
		view.removeAllViews();

		List<Class> classList = App.user.getClasses();

		// 生成动态的Button

		LinearLayout parientBtnsLL = view;
		int totalBtns = classList == null ? 0 : classList.size();// 生成的Button按钮总数
		int btns_per_line = 3;// 每行的实际按钮个数(不包括切换和text按钮）

		LinearLayout.LayoutParams layoutRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutRowParams.setMargins(10, 3, 10, 3);

		// 创建Row线性布局
		ArrayList<Button> rowBtns = new ArrayList<Button>();
		int btncount = 0;// 当前行已生成的按钮个数，包括切换和text按钮
		int totaluplines = 0;// 按钮行数
		// Ceiling division gives the number of rows. For example, 5 classes give (5+2)/3 = 2 rows,
		// and 0 classes give 0 rows, so nothing is built.
		totaluplines = (totalBtns + btns_per_line - 1) / btns_per_line;

		// Each row adds one leading cell, so the loop runs rows + items times. With 5 classes that
		// is 7 cells: i=0 is the label, i=1..3 are classes 0..2, i=4 is a placeholder, and i=5..6
		// are classes 3..4.
		for (int i = 0, index = 0; i < totaluplines + totalBtns; i++) {
			// 生成每一行的按钮
			String text = null;
			// 创建Button
			Object o = null;
			if (i == 0) {
				text = "切换:";
				o = text;
			} else if (i % (btns_per_line + 1) == 0) {
				text = "text";
				o = text;
			} else {
				Class curClass = classList.get(index);
				text = curClass.getDepname();
				o = curClass;
				// index counts only real classes, separately from the cell counter i.
				index++;
			}
			LinearLayout.LayoutParams layoutBtnParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutBtnParams.weight = 1;// 按钮平均分布
			btncount++;
			// Zero width together with weight 1 splits each row's width evenly among its four
			// cells.
			layoutBtnParams.width = 0;
			layoutBtnParams.setMargins(20, 5, 20, 5);

			// The button is inflated without a parent, so the params set below decide its size.
			CheckButton btnTmp = (CheckButton) LayoutInflater.from(context)
					.inflate(R.layout.item_child_class_button, null);

			btnTmp.setCheck(false);
			if (i == 0) {
				btnTmp.setBackgroundColor(Color.parseColor("#00A6F0"));
				btnTmp.setTextColor(Color.WHITE);
				// The disabled label does not take clicks, so btnOnClick is not called for it.
				btnTmp.setEnabled(false);
				btnTmp.setTextSize(15);
			}
			btnTmp.setText(text);
			btnTmp.setOnClickListener(btnOnClick);
			btnTmp.setTag(o);
			btnTmp.setLayoutParams(layoutBtnParams);

			rowBtns.add(btnTmp);
			// Once four cells are collected, they are flushed as one horizontal row and the
			// counters restart.
			if (btncount >= btns_per_line + 1) {
				// 添加每一行按钮
				LinearLayout rowLL = new LinearLayout(context);
				rowLL.setOrientation(LinearLayout.HORIZONTAL);
				rowLL.setLayoutParams(layoutRowParams);
				for (Button btn : rowBtns) {// 添加一行中所有按钮
					rowLL.addView(btn);
					if (btn.getText().toString().equals("text")) {
						// INVISIBLE, unlike GONE, keeps the cell's width, so the entries of every
						// row line up in the same columns.
						btn.setVisibility(View.INVISIBLE);
					}
				}

				parientBtnsLL.addView(rowLL);
				rowBtns.clear();
				btncount = 0;
			}
		}
		// 添加最后一行
		XLog.logi(String.valueOf(rowBtns.size()));
		if (!rowBtns.isEmpty()) {
			// Pads a short last row to four cells. In the 5-class case, 3 cells remain, so one
			// invisible placeholder is added.
			while (rowBtns.size() < btns_per_line + 1) {
				LinearLayout.LayoutParams layoutBtnParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				layoutBtnParams.weight = 1;// 按钮平均分布
				layoutBtnParams.width = 0;
				layoutBtnParams.setMargins(20, 5, 20, 5);

				CheckButton btnTmp = (CheckButton) LayoutInflater.from(context)
						.inflate(R.layout.item_child_class_button, null);

				btnTmp.setCheck(false);
				btnTmp.setText("text");
				btnTmp.setOnClickListener(btnOnClick);
				btnTmp.setTag("text");
				btnTmp.setLayoutParams(layoutBtnParams);

				rowBtns.add(btnTmp);
			}

			LinearLayout rowLL = new LinearLayout(context);
			rowLL.setOrientation(LinearLayout.HORIZONTAL);
			rowLL.setLayoutParams(layoutRowParams);
			for (int l = 0; l < rowBtns.size(); l++) {
				CheckButton btn = (CheckButton) rowBtns.get(l);
				rowLL.addView(btn);
				if (btn.getText().toString().equals("text")) {
					btn.setVisibility(View.INVISIBLE);
				}
			}

			parientBtnsLL.addView(rowLL);
			rowBtns.clear();
		}
	}

	/**
	 * Same grid algorithm as initClassView, applied to the user's children and labelled with each
	 * child's getSname. btnOnClick reads sid and depid from the Children tag.
	 */
	private void initChildrenView(LinearLayout view) {
		view.removeAllViews();
		
		List<Children> childList = App.user.getChildren();

		// 生成动态的Button

		LinearLayout parientBtnsLL = view;
		int totalBtns = childList == null ? 0 : childList.size();// 生成的Button按钮总数
		int btns_per_line = 3;// 每行的实际按钮个数(不包括切换和text按钮）

		LinearLayout.LayoutParams layoutRowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutRowParams.setMargins(10, 3, 10, 3);

		// 创建Row线性布局
		ArrayList<Button> rowBtns = new ArrayList<Button>();
		int btncount = 0;// 当前行已生成的按钮个数，包括切换和text按钮
		int totaluplines = 0;// 按钮行数
		// For example, 2 children give 1 row. The loop builds the label and both children, and the
		// padding step then adds one placeholder.
		totaluplines = (totalBtns + btns_per_line - 1) / btns_per_line;

		for (int i = 0, index = 0; i < totaluplines + totalBtns; i++) {
			// 生成每一行的按钮
			String text = null;
			// 创建Button
			Object o = null;
			if (i == 0) {
				text = "切换:";
				o = text;
			} else if (i % (btns_per_line + 1) == 0) {
				text = "text";
				o = text;
			} else {
				Children curChild = childList.get(index);
				text = curChild.getSname();
				o = curChild;
				index++;
			}
			LinearLayout.LayoutParams layoutBtnParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutBtnParams.weight = 1;// 按钮平均分布
			btncount++;
			layoutBtnParams.width = 0;
			layoutBtnParams.setMargins(20, 5, 20, 5);

			CheckButton btnTmp = (CheckButton) LayoutInflater.from(context)
					.inflate(R.layout.item_child_class_button, null);

			btnTmp.setCheck(false);
			if (i == 0) {
				btnTmp.setBackgroundColor(Color.parseColor("#00A6F0"));
				btnTmp.setTextColor(Color.WHITE);
				btnTmp.setEnabled(false);
				btnTmp.setTextSize(15);
			}
			btnTmp.setText(text);
			btnTmp.setOnClickListener(btnOnClick);
			btnTmp.setTag(o);
			btnTmp.setLayoutParams(layoutBtnParams);

			rowBtns.add(btnTmp);
			if (btncount >= btns_per_line + 1) {
				// 添加每一行按钮
				LinearLayout rowLL = new LinearLayout(context);
				rowLL.setOrientation(LinearLayout.HORIZONTAL);
				rowLL.setLayoutParams(layoutRowParams);
				for (Button btn : rowBtns) {// 添加一行中所有按钮
					rowLL.addView(btn);
					if (btn.getText().toString().equals("text")) {
						btn.setVisibility(View.INVISIBLE);
					}
				}

				parientBtnsLL.addView(rowLL);
				rowBtns.clear();
				btncount = 0;
			}
		}
		// 添加最后一行
		if (!rowBtns.isEmpty()) {
			while (rowBtns.size() < btns_per_line + 1) {
				LinearLayout.LayoutParams layoutBtnParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				layoutBtnParams.weight = 1;// 按钮平均分布
				layoutBtnParams.width = 0;
				layoutBtnParams.setMargins(20, 5, 20, 5);

				CheckButton btnTmp = (CheckButton) LayoutInflater.from(context)
						.inflate(R.layout.item_child_class_button, null);

				btnTmp.setCheck(false);
				btnTmp.setText("text");
				btnTmp.setOnClickListener(btnOnClick);
				btnTmp.setTag("text");
				btnTmp.setLayoutParams(layoutBtnParams);

				rowBtns.add(btnTmp);
			}

			LinearLayout rowLL = new LinearLayout(context);
			rowLL.setOrientation(LinearLayout.HORIZONTAL);
			rowLL.setLayoutParams(layoutRowParams);
			for (int l = 0; l < rowBtns.size(); l++) {
				CheckButton btn = (CheckButton) rowBtns.get(l);
				rowLL.addView(btn);
				if (btn.getText().toString().equals("text")) {
					btn.setVisibility(View.INVISIBLE);
				}
			}

			parientBtnsLL.addView(rowLL);
			rowBtns.clear();
		}

	}

	@Override
	public void onClick(View v) {
		// Only the header tap target is handled here. Other views registered with this listener do
		// nothing.
		switch (v.getId()) {
		case R.id.middleLayout:
			 showClassChildSelectView();
			break;
		default:
			break;
		}
	}

	private void showClassChildSelectView() {
		// Shows or hides the selector and its arrow together, so the two always share the same
		// state.
		if (middleSelView.getVisibility() == View.VISIBLE) {
			middleSelView.setVisibility(View.GONE);
			arrowIv.setVisibility(View.INVISIBLE);
		} else {
			middleSelView.setVisibility(View.VISIBLE);
			arrowIv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Supplies the four tab pages and their titles to the pager and indicator.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private List<PageBaseFragment> list;

		public TabPageIndicatorAdapter(FragmentManager fm,
				List<PageBaseFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			// A new page instance is created for each position from 0 to 3. Any other position
			// returns null, but the pager asks only for positions below getCount.
			PageBaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new PageItemNoticeFragment();
				break;
			case 1:
				fragment = new PageItemHomeworkFragment();
				break;
			case 2:
				fragment = new PageItemLeaveFragment();
				break;
			case 3:
				fragment = new PageItemSystemFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as no longer present is what makes notifyDataSetChanged rebuild
			// all pages, not just refresh the titles.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array. Positions are already below 4, so it
			// maps each one to itself.
			return title[position % title.length];
		}

		@Override
		public int getCount() {
			return title.length;
		}
	}


	@Override
	public void menuUserCenter() {
		// Each menu action starts its activity for a result with the shared request code.
		Intent intent = new Intent(context, UserInfoActivty.class);
		startActivityForResult(intent, userCenterRequestTag);
	}

	@Override
	public void menuSetting() {
		Intent intent = new Intent(context, SettingActivity.class);
		startActivityForResult(intent, userCenterRequestTag);
	}

	@Override
	public void menuSchoolCard() {
		Intent intent = new Intent(context, SchoolCardMainActivity.class);
		startActivityForResult(intent, userCenterRequestTag);
	}
	
	/**
	 * Rebuilds the selector for the user's current role and refreshes the pages. It needs
	 * onCreateView to have run first, because the views and pageAdapter are set there.
	 */
	public void changeRole(){
		XLog.logd("page fragment change role");
		initRoleSelectView();
		pageAdapter.notifyDataSetChanged();
	}
	public void resetData(boolean reset){
		// When reset is false, nothing is rebuilt.
		if(reset){
			initRoleSelectView();
			pageAdapter.notifyDataSetChanged();
		}
	}
	public FragmentPagerAdapter getAdapter() {
		return pageAdapter;
	}

	/**
	 * Returns null until a default child or class has been found or one has been tapped.
	 */
	public String getDepid() {
		return curDepId;
	}

}
