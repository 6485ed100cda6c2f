/*
 * Hosts two tabs for one product, detail and comments, inside the good_content container. Each
 * tab's fragment is created and added with a tag the first time it is selected, and after that it
 * is only hidden or shown, so each keeps its view and loaded data while the other is visible. The
 * product id and the shop arrive in the launching intent. The id is passed to each fragment as its
 * "goodid" argument, and the shop supplies the phone number for the call button.
 */
package com.evladex.ding.dong.school.activity.interest;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.entry.interest.Shop;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;

public class GoodlActivity extends BaseAnnotationActivity {
	@ViewInject(R.id.detailTv)
	private TextView detailTv;
	@ViewInject(R.id.commentTv)
	private TextView commentTv;
	private FragmentManager fragmentManager;
	private GoodDetailFragment detailFragment;
	private GoodCommentFragment commentFragment;
	private String goodId;
	private Shop shop;
	
	
	@OnClick(R.id.back)
	public void back(View view){
		finish();
	}
	@OnClick(R.id.detailTv)
	public void detail(View view){
		setTabSelection(0);
	}
	@OnClick(R.id.commentTv)
	public void comment(View view){
		setTabSelection(1);
	}
	@OnClick(R.id.askShopTv)
	public void askShop(View view){
		// shop comes from an optional serializable extra; if it is missing, this button does
		// nothing.
		if(shop !=null){
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+shop.getPhone())); 
			startActivity(intent);
		}
	}
	@OnClick(R.id.backInterest)
	public void backInterest(View view){
		Intent intent=new Intent(this,InterestMainActivity.class);
		// With CLEAR_TOP, if InterestMainActivity is already in the task, every activity above it
		// (this one included) is finished and it comes to the front, rather than a second copy
		// being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(intent); 
	}
	@OnClick(R.id.buy)
	public void buy(View view){
		// Nothing to buy until the detail request has finished.
		if(detailFragment!=null&&detailFragment.getGoodDetail()!=null){
			Intent intent=new Intent(this,OrderSureActivity.class);
			intent.putExtra("good", detailFragment.getGoodDetail());
			startActivity(intent);
		}
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		goodId=intent.getStringExtra("goodid");
		shop=(Shop) intent.getSerializableExtra("shop");
		setContentView(R.layout.activity_good);
		fragmentManager=getSupportFragmentManager();
		// After a recreation (e.g. a rotation) the fragments come back on their own; they are found
		// by their tags, so none is added twice.
		detailFragment=(GoodDetailFragment) fragmentManager.findFragmentByTag("detail");
		commentFragment=(GoodCommentFragment) fragmentManager.findFragmentByTag("comment");
		setTabSelection(0);
	}
	
	
	/**
	 * Index 0 selects the detail tab and 1 the comment tab; any other value only resets both
	 * labels and hides both fragments. Every call first hides whichever fragments exist, then adds
	 * or shows the chosen one in the same transaction, so for 0 or 1 exactly one fragment is
	 * visible afterwards.
	 */
	public void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			detailTv.setTextColor(Color.parseColor("#ffea00"));
			detailTv.setText(" ● 商品");
			if (detailFragment == null) {
				detailFragment=new GoodDetailFragment();
				Bundle b=new Bundle();
				b.putString("goodid", goodId);
				detailFragment.setArguments(b);
				transaction.add(R.id.good_content, detailFragment, "detail");
			} else {
				transaction.show(detailFragment);
			}
			break;
		case 1:
			commentTv.setTextColor(Color.parseColor("#ffea00"));
			commentTv.setText(" ● 评价");
			if (commentFragment == null) {
				commentFragment=new GoodCommentFragment();
				Bundle b=new Bundle();
				b.putString("goodid", goodId);
				commentFragment.setArguments(b);
				transaction.add(R.id.good_content, commentFragment, "comment");
			} else {
				transaction.show(commentFragment);
			}
			break;
		default:
		}
		// Unlike commit, this does not throw if the activity's state has already been saved, but
		// the change may then be lost when the activity is restored.
		transaction.commitAllowingStateLoss();
	}
	private void clearSelection() {
		detailTv.setTextColor(Color.parseColor("#ffffff"));
		commentTv.setTextColor(Color.parseColor("#ffffff"));
		detailTv.setText("商品");
		commentTv.setText("评价");
	}
	private void hideFragments(FragmentTransaction transaction) {
		if (detailFragment != null) {
			transaction.hide(detailFragment);
		}
		if (commentFragment != null) {
			transaction.hide(commentFragment);
		}
	}
}
