/*
 * Lists shops near the user and lets them filter by shop type, sort by distance and search by
 * keyword. Shop types load as soon as the activity is created, while the shop list and ads wait
 * for locSuccess, because their requests send lon and lat. curTypeId and isdesc hold the current
 * filter and sort order. Each control that changes one of them calls initShopList again, which
 * replaces the whole list with the response. Tapping a shop opens ShopActivity with that shop, and
 * the search button hands the typed key to SearchResultActivity.
 */
package com.evladex.ding.dong.school.activity.interest;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaiduLocActivity;
import com.evladex.ding.dong.school.adapter.InterestMainAdapter;
import com.evladex.ding.dong.school.entry.interest.Shop;
import com.evladex.ding.dong.school.entry.interest.ShopListResult;
import com.evladex.ding.dong.school.entry.interest.ShopType;
import com.evladex.ding.dong.school.entry.interest.ShopTypeResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.evladex.ding.dong.school.view.CheckButton;
import com.warmtel.android.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class InterestMainActivity extends BaiduLocActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	/**
	 * Id of the "全部" entry that initShopType puts first in the type list. curTypeId starts with
	 * this id, so that entry stays checked until another type is chosen.
	 */
	private static final String type_all_id="";
	@ViewInject(R.id.searchEt)
	private EditText searchEt;
	@ViewInject(R.id.distanceIV)
	private ImageView distanceIV;
	@ViewInject(R.id.listview)
	private XListView mListView;
	@ViewInject(R.id.shopTypeLayout)
	private LinearLayout shopTypeLayout;
	@ViewInject(R.id.shopTypeLayoutView)
	private View shopTypeLayoutView;
	private List<ShopType> shopTypeList;
	private List<Shop> shopList;
	private String curTypeId;
	private String isdesc;//0 升序    1 降序
	private InterestMainAdapter shopAdapter;
	
	
	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}
	@OnClick(R.id.search)
	public void search(View view){
		XLog.logd("add");
		String key=searchEt.getText().toString();
		Intent intent=new Intent(this,SearchResultActivity.class);
		intent.putExtra("key", key);
		startActivity(intent);
	}
	@OnClick(R.id.distanceView)
	public void distanceView(View view){
		// initView sets isdesc to "0", so the first tap switches it to "1" and shows the down
		// arrow.
		if(isdesc.equals("1")){
			isdesc="0";
			distanceIV.setImageResource(R.drawable.up);
		}else{
			isdesc="1";
			distanceIV.setImageResource(R.drawable.down);			
		}
		initShopList();
	}
	@OnClick(R.id.shopTypeView)
	public void shopType(View view){
		shopTypeShow();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_main);
		initView();
		initData();
	}
	
	private void initData() {
		initShopType();
		
	}
	
	/**
	 * Both start at 1 and nothing here changes them, so the first successful response turns
	 * pull-to-load-more off.
	 */
	private int mTotalCount=1;
	private int mCurrentPager=1;
	private void initShopList() {
		String depid=App.user.getCurDepid();
		// The type, order and position are read from the fields at call time, so every reload uses
		// whatever filter and sort order are current.
		ApiService.getInterestShopList(context, depid, mCurrentPager+"", "100", curTypeId, "2", isdesc, lon, lat, new XHttpResponse(this, "获取商铺列表") {
			public void onServiceSuccess(String response) {
				// The refresh and load-more indicators are stopped before the data is checked, so
				// they also end when the response is empty.
				mListView.stopRefresh();
				mListView.setRefreshTime("刚刚");
				mListView.stopLoadMore();
				if(mCurrentPager==mTotalCount){
					mListView.setPullLoadEnable(false);
				}
				ShopListResult result=GsonUtils.fromJson(response, ShopListResult.class);
				// On an empty or missing list only the toast shows, and the adapter keeps the
				// shops from the last successful load.
				if(result.getData()==null||result.getData().size()==0){
					XToast.show(context, "当前没有任何商家信息");
					return;
				}
				XLog.logd("shop list size "+result.getData().size());
				shopList=result.getData();
				shopAdapter.setList(shopList);
				shopAdapter.notifyDataSetChanged();
			};
			public void onServiceFail(String error) {
				XToast.show(context, error);
			};
		});
	}
	private void initShopType() {
		ApiService.getInterestShopTypeList(context, new XHttpResponse(this, "获取商家类型") {
			public void onServiceSuccess(String response) {
				ShopTypeResult result=GsonUtils.fromJson(response, ShopTypeResult.class);
				XLog.logd("type size "+result.getData().size());
				shopTypeList=result.getData();
				// The "全部" entry is added locally at index 0, so the type panel always begins with
				// it.
				ShopType t=new ShopType();
				t.setTid(type_all_id);
				t.setTname("全部");
				shopTypeList.add(0,t);
			};
			public void onServiceFail(String error) {
			};
		});
	}
	
	private void initView() {
		curTypeId=type_all_id;
		isdesc="0";
		shopAdapter=new InterestMainAdapter(this);
		mListView.setAdapter(shopAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
	}
	
	@Override
	protected void locSuccess() {
		super.locSuccess();
		// Location has been obtained at this point, so lon and lat can be sent with both requests.
		initShopList();
		initShopAds();
	}
	
	

	private void initShopAds() {
		String depid=App.user.getCurDepid();
		ApiService.getInterestAds(context, lon, lat, depid, new XHttpResponse(this, "获取兴趣圈广告") {
			public void onServiceSuccess(String response) {
				
			};
			public void onServiceFail(String error) {
				
			};
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and the rest shift down by one, so position 1 opens
		// shopList.get(0).
		if(position==0) return;
		--position;
		Shop s=shopList.get(position);
		Intent intent=new Intent(this,ShopActivity.class);
		intent.putExtra("shop", s);
		startActivity(intent);
	}
	/**
	 * One listener is shared by every type button. The type id is read back from the tag set in
	 * shopTypeShow, and choosing a type closes the panel and reloads the list.
	 */
	private View.OnClickListener btnOnClick=new View.OnClickListener() {
		public void onClick(View v) {
			CheckButton btn=(CheckButton) v;
			String tid=(String) btn.getTag();
			XLog.logd("type id "+tid);
			curTypeId=tid;
			shopTypeLayoutView.setVisibility(View.INVISIBLE);
			//查询兴趣圈
			initShopList();
		}
	};
	/**
	 * Toggles the type panel. A visible panel is simply hidden; otherwise the buttons are rebuilt
	 * from shopTypeList in rows of three. For example, 7 types give rows of 3, 3 and 1, and the
	 * last row gets 2 invisible fillers so its one button keeps the same width as the others.
	 */
	private void shopTypeShow() {
		if(shopTypeLayoutView.getVisibility()==View.VISIBLE){
			shopTypeLayoutView.setVisibility(View.INVISIBLE);
			return;
		}
		// The panel stays shut until the shop types have loaded.
		if(shopTypeList==null){
			return;
		}
		shopTypeLayoutView.setVisibility(View.VISIBLE);
		shopTypeLayout.removeAllViews();
		LinearLayout parentLL=shopTypeLayout;
		LinearLayout.LayoutParams rootLLLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLLLP.setMargins(10, 3,10, 3);
		ArrayList<Button> childBtns=new ArrayList<Button>();
		int totoalBtns=0;
		for(int i=0;i<shopTypeList.size();i++){
			ShopType type=shopTypeList.get(i);
			String item=type.getTname();
			LinearLayout.LayoutParams itemLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			item.length();
			itemLP.weight=1.0F;
			++totoalBtns;
			// A width of 0 with weight 1 splits each row's width evenly among its three slots.
			itemLP.width=0;
			itemLP.setMargins(5, 5, 5, 5);
			CheckButton childBtn=(CheckButton) LayoutInflater.from(this).inflate(R.layout.item_button, null);
			childBtn.setSelectNormalStyle(R.drawable.checkbtn_normal, R.drawable.checkbtn_blue);
			childBtn.setText(item);
			childBtn.setOnClickListener(btnOnClick);
			childBtn.setTag(type.getTid());
			childBtn.setLayoutParams(itemLP);
			// Only the button whose id equals curTypeId is shown as checked.
			if(type.getTid().equals(curTypeId)){
				childBtn.setCheck(true);
			}else{
				childBtn.setCheck(false);
			}
			childBtns.add(childBtn);
			if(totoalBtns>=3){
				LinearLayout ll=new LinearLayout(this);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				ll.setLayoutParams(rootLLLP);
				for(Button btn:childBtns){
					ll.addView(btn);
				}
				parentLL.addView(ll);
				childBtns.clear();
				totoalBtns=0;
			}
		}
		if(!childBtns.isEmpty()){
			LinearLayout ll=new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setLayoutParams(rootLLLP);
			for(Button btn:childBtns){
				ll.addView(btn);
			}
			// fillers is 1 or 2 here, because any full row of three was already added inside the
			// loop.
			int fillers=3-childBtns.size();
			for(int i=0;i<fillers;i++){
				LinearLayout.LayoutParams itemLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemLP.weight=1.0F;
				itemLP.width=0;
				itemLP.setMargins(5, 5, 5, 5);
				CheckButton btn=(CheckButton) LayoutInflater.from(this).inflate(R.layout.item_button, null);
				btn.setCheck(false);
				btn.setVisibility(View.INVISIBLE);
				btn.setLayoutParams(itemLP);
				ll.addView(btn);
			}
			parentLL.addView(ll);
			childBtns.clear();
		}
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		initShopList();
		
	}
	
	@Override
	public void onLoadMore() {
		
		
	}
}
