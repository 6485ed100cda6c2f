/*
 * Lists one shop's products in a pull-to-refresh list, using the "shopid" and "shop" arguments set
 * by ShopActivity. initData fetches the list from the server and stores it in goodList. The price
 * and sales headers then sort goodList locally, each with its own direction flag, and notify the
 * adapter. Tapping an item opens GoodlActivity with the product id and the shop. A refresh fetches
 * the whole list again.
 */
package com.evladex.ding.dong.school.activity.interest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.fragment.BaseFragment;
import com.evladex.ding.dong.school.adapter.SearchResultAdapter;
import com.evladex.ding.dong.school.entry.interest.Good;
import com.evladex.ding.dong.school.entry.interest.GoodResult;
import com.evladex.ding.dong.school.entry.interest.Shop;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShopGoodFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

    private XListView mListView;

    private SearchResultAdapter goodAdapter;

    private ImageView priceSortIv;

    private ImageView saleCountIv;

    private List<Good> goodList;

    /**
     * Both counters stay at 1 in this class, so the first successful load turns off pull-to-load.
     */
    private int mTotalCount = 1;

    private int mCurrentPager = 1;

    private String shopId;

    private Shop shop;

    /**
     * Both flags start false, so the first tap on each header sorts ascending and shows the up
     * icon.
     */
    private boolean priceUp;

    private boolean saleUp;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the fragment is shown, because both keys are read
        // unconditionally.
        Bundle bundle = getArguments();
        shopId = bundle.getString("shopid");
        shop = (Shop) bundle.getSerializable("shop");

        View view = inflater.inflate(R.layout.fragment_shop_good, null);
        initView(view);
        // Called after initView because the response handler uses goodAdapter and mListView.
        initData();
        return view;
    }

    private void initData(){
        ApiService.getInterestGoodList(context, shopId, new XHttpResponse(context, "获取商店商品列表") {
            @Override
            public void onServiceSuccess(String data) {
                GoodResult result = GsonUtils.fromJson(data, GoodResult.class);
                XLog.logd("shop good list " + result.getData().size());
                // goodList holds the loaded products; the sort handlers and onItemClick both work
                // on it.
                goodList = result.getData();
                goodAdapter.setList(result.getData());
                goodAdapter.notifyDataSetChanged();
                mListView.stopRefresh();
                mListView.setRefreshTime("刚刚");
                mListView.stopLoadMore();
                if (mCurrentPager == mTotalCount)
                    mListView.setPullLoadEnable(false);
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    private void initView(View view){
        mListView = (XListView) view.findViewById(R.id.listview);
        goodAdapter = new SearchResultAdapter(context);

        mListView.setAdapter(goodAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);

        priceSortIv = (ImageView) view.findViewById(R.id.priceSortIv);

        saleCountIv = (ImageView) view.findViewById(R.id.saleCountIv);

        view.findViewById(R.id.priceSortView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceSort();
            }
        });

        view.findViewById(R.id.saleCountView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleCountSort();
            }
        });
    }

    protected void saleCountSort() {

        // Nothing is sorted before the first load arrives.
        if(goodList == null){
            return ;
        }
        // The direction flips on each tap, and the icon shows the new direction.
        saleUp = !saleUp;
        if(saleUp){
            saleCountIv.setImageResource(R.drawable.up);
        }else{
            saleCountIv.setImageResource(R.drawable.down);
        }
        // Sorts in place; e.g. with saleUp true, sales of 5 against 3 return 1, so higher sales go
        // later (ascending). Collections.sort is stable, so items with equal sales keep their
        // current order.
        Collections.sort(goodList, new Comparator<Good>() {
            @Override
            public int compare(Good lhs, Good rhs) {
                if(lhs.getSales() > rhs.getSales()){
                    return saleUp ? 1 : -1;
                }
                else if(lhs.getSales() < rhs.getSales()){
                    return saleUp ? -1 : 1;
                }
                else{
                    return 0;
                }
            }
        });
        // Redraws the rows after goodList has been reordered.
        goodAdapter.notifyDataSetChanged();
    }

    protected void priceSort() {
        if(goodList == null){
            return ;
        }
        priceUp = !priceUp;
        if(priceUp){
            priceSortIv.setImageResource(R.drawable.up);
        }else{
            priceSortIv.setImageResource(R.drawable.down);
        }
        // Same scheme as the sales sort, but on getCurprice; with priceUp false, prices of 9
        // against 12 return 1, so the higher price comes first.
        Collections.sort(goodList, new Comparator<Good>() {
            @Override
            public int compare(Good lhs, Good rhs) {
                if(lhs.getCurprice() > rhs.getCurprice()){
                    return priceUp ? 1 : -1;
                }
                else if(lhs.getCurprice() < rhs.getCurprice()){
                    return priceUp ? -1 : 1;
                }
                else{
                    return 0;
                }
            }
        });
        goodAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the list header
        if(position == 0){
            return ;
        }
        // Skip the header: position 1 maps to goodList index 0.
        position = position -1;
        Good good = goodList.get(position);
        Intent intent = new Intent(context,GoodlActivity.class);
        intent.putExtra("goodid",good.getPid());
        // Only the id and the shop are passed, not the Good itself.
        intent.putExtra("shop", shop);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Fetches the full list again; a local sort order is not reapplied afterwards.
        initData();
    }

    @Override
    public void onLoadMore() {

    }
}
