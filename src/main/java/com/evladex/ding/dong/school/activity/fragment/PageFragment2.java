/*
 * Shows a message centre with four tabbed pages in a ViewPager, and a header where a parent picks
 * a child or a teacher picks a class. initView builds the header through initRoleSelectView, which
 * fills a hidden panel with rows of selection buttons and sets the current sid and depid. It then
 * hands those ids to every page as arguments. A button in the panel replaces the ids and pushes
 * them into every page through pageFresh, as changeRole also does after the user's role changes.
 */
package com.evladex.ding.dong.school.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.page.PageBaseFragment;
import com.evladex.ding.dong.school.activity.page.PageItemHomeworkFragment;
import com.evladex.ding.dong.school.activity.page.PageItemLeaveFragment;
import com.evladex.ding.dong.school.activity.page.PageItemNoticeFragment;
import com.evladex.ding.dong.school.activity.page.PageItemSystemFragment;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.Class;
import com.evladex.ding.dong.school.entry.Role;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.view.CheckButton;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the current selection in curSid and curDepId, shared by the header buttons, the page
 * arguments and each refresh.
 */
public class PageFragment2 extends BaseFragment implements View.OnClickListener{

	private ImageView arrowIv;
	private TextView userNameTv;
	private Role role ;
	/**
	 * Set only by initRoleSelectView and btnOnClick; a teacher's selection writes curDepId alone,
	 * so curSid keeps whatever it held before, null at first.
	 */
	private String curSid,curDepId;
	private LinearLayout middleSelView;
	private View itemView;
	/**
	 * Its length is the page count for both the adapter and refreshFragment, and its order follows
	 * the order in which initView adds the pages.
	 */
	private static final String[] TITLE = new String[] { "通知","作业", "请假", "系统"};
	private List<PageBaseFragment> fragmentList;
	private ViewPager pager;
	private FragmentPagerAdapter pageAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_page, null);
		initView(v);
		return v;
	}

	/**
	 * Order matters here: the header views must be looked up before initRoleSelectView writes to
	 * them, and the ids it sets must exist before the Bundle is filled.
	 */
	private void initView(View view){
		((TextView)view.findViewById(R.id.textTV)).setText("消息中心");
		view.findViewById(R.id.imgIV).setVisibility(View.INVISIBLE);
		middleSelView = (LinearLayout)view.findViewById(R.id.middleSelLayout);
		middleSelView.setVisibility(View.GONE);
		arrowIv = (ImageView)view.findViewById(R.id.imgg1IV);
		arrowIv.setVisibility(View.INVISIBLE);
		userNameTv = (TextView)view.findViewById(R.id.text1TV);
		itemView = view.findViewById(R.id.middleLayout);
		itemView.setOnClickListener(this);
		this.initRoleSelectView();

		fragmentList = new ArrayList<>();
		PageItemNoticeFragment fragNotice = new PageItemNoticeFragment();
		PageItemHomeworkFragment fragHmk = new PageItemHomeworkFragment();
		PageItemLeaveFragment fragLeave = new PageItemLeaveFragment();
		PageItemSystemFragment fragSystem = new PageItemSystemFragment();
		// One Bundle is shared by all four pages; it captures the ids as they are now, so later
		// selections reach the pages only through refreshFragment.
		Bundle b = new Bundle();
		b.putString("depid",curDepId);
		b.putString("sid",this.curSid);
		fragNotice.setArguments(b);
		fragHmk.setArguments(b);
		fragLeave.setArguments(b);
		fragSystem.setArguments(b);
		fragmentList.add(fragNotice);
		fragmentList.add(fragHmk);
		fragmentList.add(fragLeave);
		fragmentList.add(fragSystem);

		// The adapter keeps this same list object, so its instantiateItem writes land in
		// fragmentList.
		pageAdapter = new TabPageIndicatorAdapter(this.getFragmentManager(),fragmentList);
		pager = (ViewPager)view.findViewById(R.id.pager);
		pager.setAdapter(pageAdapter);

		XLog.logw("实例化page");
		TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Before onCreateView has run there is no pager, and the call does nothing.
	 */
	public void setPage(final int position){
		XLog.logw("使用page");
		if(pager != null){
			pager.setCurrentItem(position);
		}
	}
	
	/**
	 * Fills the selection panel and picks the default child or class as the current selection. A
	 * user who is neither Parent nor Teacher gets no buttons and keeps the ids unchanged.
	 */
	private void initRoleSelectView(){
		role = App.user.getDefaultRole();
		
		if(App.user.getUserRole() == User.UserRole.Parent){
			initChildrenView(middleSelView);
			Children child = App.user.getDefaultChild();
			if(child!=null){
				userNameTv.setText(child.getSname());
				this.curSid = child.getSid();				
				this.curDepId = child.getDepid();
			}
			// With fewer than two choices there is nothing to switch to, so the header that opens
			// the panel is hidden but still takes up its space.
			if(App.user.getChildren() == null || App.user.getChildren().size()<2){
				itemView.setVisibility(View.INVISIBLE);
			}else{
				itemView.setVisibility(View.VISIBLE);
			}
		}else if(App.user.getUserRole() == User.UserRole.Teacher){
			this.initClassView(middleSelView);
			Class cls = App.user.getDefaultClass();
			if(cls!=null){
				userNameTv.setText(cls.getDepname());
				this.curDepId = cls.getDepid();
			}
			if(App.user.getClasses()==null || App.user.getClasses().size()<2){
				itemView.setVisibility(View.INVISIBLE);
			}else{
				itemView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shared by every button in the panel; it closes the panel, takes the new selection from the
	 * button's tag and refreshes all pages.
	 */
	private View.OnClickListener btnOnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			middleSelView.setVisibility(View.GONE);
			arrowIv.setVisibility(View.INVISIBLE);
			// Tags are a Children, a Class, or a String for the header and filler buttons; a
			// String matches neither branch, so the ids stay as they were but the pages are still
			// refreshed.
			if(v.getTag() instanceof Children){
				Children child = (Children)v.getTag();
				userNameTv.setText(child.getSname());
				curSid = child.getSid();
				curDepId = child.getDepid();
				XLog.logd("children");
			}
			if(v.getTag() instanceof Class){
				XLog.logd("class");
				Class cls = (Class)v.getTag();
				userNameTv.setText(cls.getDepname());
				curDepId = cls.getDepid();
			}
			refreshFragment(curDepId,curSid);
		}

	};

	/**
	 * Lays the children out as rows of four buttons. Slot 0 is a disabled header button, every
	 * later slot whose index is a multiple of 4 holds a filler, and the rest hold children in list
	 * order. So each row carries three children.
	 */
	private void initChildrenView(LinearLayout listView){
		listView.removeAllViews();
		List<Children> childrenList = App.user.getChildren();
		// No list leaves the panel empty, as an empty one does.
		if (childrenList == null) {
			return;
		}
		LinearLayout.LayoutParams params;
		int num = 0;//每行4个条目
		List<Button> itemList = new ArrayList<>();


		Iterator<Children> childIterator;
		Children child = null;
		int size = childrenList.size();
		childIterator = childrenList.iterator();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10,3,10,3);


		//(size+2)/3用于4，8的容错
		for(int i=0;i<size+(size+2)/3;++i){
			String name = "";
			Object tag = null;
			// Index 0 and multiples of 4 take no child, which keeps the iterator from running past
			// the end, since the loop bound counts exactly these slots.
			if(i==0){
				name = "切换孩子";
				tag = name;
			}else if(i%4 ==0){
				name = "text";
				tag = name;
			}else{
				child = childIterator.next();
				name = child.getSname();
				tag = child;
			}
			LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sparams.weight = 1;
			++num;
			sparams.width=0;
			sparams.setMargins(20, 5, 20, 5);
			CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
			childBtn.setCheck(false);

			if(i==0){
				childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
				childBtn.setTextColor(Color.WHITE);
				childBtn.setEnabled(false);
				childBtn.setTextSize(15);
			}


			childBtn.setText(name);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(tag);
			childBtn.setLayoutParams(sparams);
			itemList.add(childBtn);
			// A full row of four is flushed into the panel, and the buffer and counter restart for
			// the next row.
			if(num>=4){
				LinearLayout itemlistLL = new LinearLayout(context);
				itemlistLL.setOrientation(LinearLayout.HORIZONTAL);
				itemlistLL.setLayoutParams(params);
				for(Button btn : itemList){
					itemlistLL.addView(btn);
				}
				listView.addView(itemlistLL);
				itemList.clear();
				num=0;
			}

		}
		// A partial last row is topped up to four with filler buttons, so that the weight-1,
		// zero-width buttons keep the same widths as in full rows.
		if(!itemList.isEmpty()){
			while (itemList.size()<4){
				LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				sparams.weight = 1;
				sparams.width=0;
				sparams.setMargins(20, 5, 20, 5);
				CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
				childBtn.setCheck(false);
				childBtn.setText("text");
				childBtn.setOnClickListener(btnOnClick);
				childBtn.setTag("text");
				childBtn.setLayoutParams(sparams);
				itemList.add(childBtn);
			}
			LinearLayout itemlistLL = new LinearLayout(context);
			itemlistLL.setOrientation(LinearLayout.HORIZONTAL);
			itemlistLL.setLayoutParams(params);
			for(int i = 0;i < itemList.size();++i){
				CheckButton btn = (CheckButton)itemList.get(i);
				itemlistLL.addView(btn);
				// Fillers are found by their label; hidden with INVISIBLE rather than GONE, they
				// still hold their share of the row.
				if(btn.getText().toString().equals("text")){
					btn.setVisibility(View.INVISIBLE);
				}
			}
			listView.addView(itemlistLL);
			itemList.clear();
		}
	}
	/**
	 * Builds the same grid as initChildrenView, with classes in place of children and their
	 * depname as the label; the slot rules and the row count work as traced there.
	 */
	private void initClassView(LinearLayout listView){
		listView.removeAllViews();
		List<Class> classList = App.user.getClasses();
		if (classList == null) {
			return;
		}
		LinearLayout.LayoutParams params;
		int num = 0;//每行4个条目
		List<Button> itemList = new ArrayList<>();


		Iterator<Class> clsIterator;
		Class cls = null;
		int size = classList.size();

		clsIterator = classList.iterator();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10,3,10,3);


		//(size+2)/3用于4，8的容错
		for(int i=0;i<size+(size+2)/3;++i){
			String name = "";
			Object tag = null;
			if(i==0){
				name = "切换班级";
				tag = name;
			}else if(i%4 ==0){
				name = "text";
				tag = name;
			}else{
				cls = clsIterator.next();
				name = cls.getDepname();
				tag = cls;
			}
			LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			sparams.weight = 1;
			++num;
			sparams.width=0;
			sparams.setMargins(20, 5, 20, 5);
			CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
			childBtn.setCheck(false);

			if(i==0){
				childBtn.setBackgroundColor(Color.parseColor("#00A6F0"));
				childBtn.setTextColor(Color.WHITE);
				childBtn.setEnabled(false);
				childBtn.setTextSize(15);
			}


			childBtn.setText(name);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(tag);
			childBtn.setLayoutParams(sparams);
			itemList.add(childBtn);
			if(num>=4){
				LinearLayout itemlistLL = new LinearLayout(context);
				itemlistLL.setOrientation(LinearLayout.HORIZONTAL);
				itemlistLL.setLayoutParams(params);
				for(Button btn : itemList){
					itemlistLL.addView(btn);
				}
				listView.addView(itemlistLL);
				itemList.clear();
				num=0;
			}

		}
		XLog.logi(String.valueOf(itemList.size()));
		if(!itemList.isEmpty()){
			while (itemList.size()<4){
				LinearLayout.LayoutParams sparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				sparams.weight = 1;
				sparams.width=0;
				sparams.setMargins(20, 5, 20, 5);
				CheckButton childBtn = (CheckButton) LayoutInflater.from(context).inflate(R.layout.item_child_class_button, null);
				childBtn.setCheck(false);
				childBtn.setText("text");
				childBtn.setOnClickListener(btnOnClick);
				childBtn.setTag("text");
				childBtn.setLayoutParams(sparams);
				itemList.add(childBtn);
			}
			LinearLayout itemlistLL = new LinearLayout(context);
			itemlistLL.setOrientation(LinearLayout.HORIZONTAL);
			itemlistLL.setLayoutParams(params);
			for(int i = 0;i < itemList.size();++i){
				CheckButton btn = (CheckButton)itemList.get(i);
				itemlistLL.addView(btn);
				if(btn.getText().toString().equals("text")){
					btn.setVisibility(View.INVISIBLE);
				}
			}
			listView.addView(itemlistLL);
			itemList.clear();
		}
	}
	/**
	 * Loops over TITLE.length and so expects exactly one list entry per tab; the entries are the
	 * ones instantiateItem last stored.
	 */
	private void refreshFragment(String depId,String sId){
		for (int i = 0; i < TITLE.length; ++i) {
			PageBaseFragment fragment = fragmentList.get(i);
			XLog.logw("refresh frag hs:" + fragment.hashCode());
			fragment.pageFresh(depId, sId);
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){

			case R.id.middleLayout:{
				showClassChildSelectView();
				break;
			}
		}
	}
	
	/**
	 * Toggles the panel and its arrow together, so both are always shown or hidden as a pair.
	 */
	private void showClassChildSelectView(){
		if(middleSelView.getVisibility() == View.VISIBLE){
			middleSelView.setVisibility(View.GONE);
			arrowIv.setVisibility(View.INVISIBLE);
			return;
		}else{
			middleSelView.setVisibility(View.VISIBLE);
			arrowIv.setVisibility(View.VISIBLE);			
		}
	}
	
	
	/**
	 * Rebuilds the panel and the default selection for the user's current role, then pushes the
	 * new ids into every page.
	 */
	public void changeRole(){
		XLog.logd("page fragment change role");
		this.initRoleSelectView();
		refreshFragment(curDepId,curSid);
	}

	public void resetData(boolean reset) {

	}

	/**
	 * Returns the selected class or child's depid, or null if no selection has set one.
	 */
	public String getDepid(){
		return curDepId;
	}

	/**
	 * Serves the pages from a list it shares with the fragment instead of creating them, so the
	 * same instances are both shown and refreshed.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		private List<PageBaseFragment> list;

		public TabPageIndicatorAdapter(FragmentManager fm,List<PageBaseFragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			PageBaseFragment fragment = list.get(position);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The manager may hand back the page it already holds (the view made again), not the
			// list's: the list keeps the shown one, so that refreshFragment reaches it.
			PageBaseFragment fragment = (PageBaseFragment) super.instantiateItem(container, position);
			list.set(position, fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position is always below getCount, so the modulo never changes the index.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
