/*
 * Shows one shop, passed as the "shop" extra, with its title and two tabs, products and info, each
 * backed by a fragment in shop_content. setTabSelection resets both tab backgrounds and hides
 * every fragment that exists. It then highlights the chosen tab and either adds that tab's
 * fragment the first time or shows it again. Fragments are created only when their tab is first
 * chosen, and they receive the shop and its id as arguments.
 */
package com.evladex.ding.dong.school.activity.interest;

import android.graphics.Color;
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

public class ShopActivity extends BaseAnnotationActivity{

    @ViewInject(R.id.titleTv)
    private TextView titleTv;

    @ViewInject(R.id.goodTv)
    private TextView goodTv;

    @ViewInject(R.id.infoTv)
    private TextView infoTv;

    private FragmentManager fragmentManager;

    private String shopId;

    private Shop shop;

    private ShopGoodFragment goodFragment;

    private ShopInfoFragment infoFragment;

    @OnClick(R.id.backBtn)
    public void back(View v){
        finish();
    }

    @OnClick(R.id.goodTv)
    public void good(View v){
        setTabSelection(0);
    }

    @OnClick(R.id.infoTv)
    public void info(View v){
        setTabSelection(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: its id and title are read right away.
        shop = (Shop) getIntent().getSerializableExtra("shop");
        shopId = shop.getShopid();
        setContentView(R.layout.activity_shop);
        titleTv.setText(shop.getTitle());
        fragmentManager = getSupportFragmentManager();
        // After a recreation (e.g. a rotation) the fragments come back on their own; they are
        // found by their tags, so none is added twice.
        goodFragment = (ShopGoodFragment) fragmentManager.findFragmentByTag("good");
        infoFragment = (ShopInfoFragment) fragmentManager.findFragmentByTag("info");
        // The product tab is selected on every creation.
        setTabSelection(0);
    }

    public void setTabSelection(int index){
        clearSelection();
        // One transaction per switch, so the hides and the add or show apply together.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        // Any index other than 0 or 1 leaves every fragment hidden and no tab highlighted.
        switch (index){
            case 0:
                goodTv.setBackgroundResource(R.drawable.tab_white_half_circle);
                if(goodFragment == null){
                    goodFragment = new ShopGoodFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("shopid", shopId);
                    bundle.putSerializable("shop", shop);
                    goodFragment.setArguments(bundle);
                    // Tagged so that onCreate can find it again after a recreation.
                    transaction.add(R.id.shop_content, goodFragment, "good");
                }else{
                    transaction.show(goodFragment);
                }
                break;
            case 1:
                infoTv.setBackgroundResource(R.drawable.tab_white_half_circle);
                if(infoFragment == null){
                    infoFragment = new ShopInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shop", shop);
                    bundle.putString("shopid", shopId);
                    infoFragment.setArguments(bundle);
                    transaction.add(R.id.shop_content, infoFragment, "info");
                }else{
                    transaction.show(infoFragment);
                }
                break;
        }
        // Commits even if the activity's state has already been saved; such a change may be lost
        // when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private void clearSelection() {
        goodTv.setBackgroundColor(Color.parseColor("#BAFFD7"));
        infoTv.setBackgroundColor(Color.parseColor("#BAFFD7"));
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Null checks are needed because each fragment exists only after its tab has first been
        // selected.
        if (goodFragment != null) {
            transaction.hide(goodFragment);
        }
        if (infoFragment != null) {
            transaction.hide(infoFragment);
        }
    }
}
