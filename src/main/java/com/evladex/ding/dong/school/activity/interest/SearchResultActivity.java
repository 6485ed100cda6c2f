/*
 * Runs a keyword product search on the server and shows the results in a pull-to-refresh list;
 * tapping a result opens that product's detail screen. The keyword arrives as the "key" extra and
 * can be edited and searched again. A sort tap sets ordertype ("1" for price, "2" for sales, "0"
 * at start), flips the shared isdesc direction and then repeats the search, so the server returns
 * the new order. A refresh also reruns the same search.
 */
package com.evladex.ding.dong.school.activity.interest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.BaseAnnotationActivity;
import com.evladex.ding.dong.school.adapter.SearchResultAdapter;
import com.evladex.ding.dong.school.entry.interest.Good;
import com.evladex.ding.dong.school.entry.interest.GoodResult;
import com.evladex.ding.dong.school.lib.annotation.OnClick;
import com.evladex.ding.dong.school.lib.annotation.ViewInject;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.warmtel.android.xlistview.XListView;

import java.util.List;

public class SearchResultActivity extends BaseAnnotationActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

    @ViewInject(R.id.saleCountIv)
    private ImageView saleCountIv;

    @ViewInject(R.id.priceIv)
    private ImageView priceIv;

    @ViewInject(R.id.listview)
    private XListView mListView;

    @ViewInject(R.id.searchEt)
    private EditText searchEt;

    private SearchResultAdapter goodAdapter;

    /**
     * Both counters start at 1 and are never changed in this class, so the first successful
     * response disables pull-to-load.
     */
    private int mTotalCount = 1;

    private int mCurrentPager = 1;

    private String ordertype;

    //desc  0-升序  1-降序
    private String isdesc;

    private List<Good> goodList;

    @OnClick(R.id.backBtn)
    public void back(View v){
        finish();
    }

    @OnClick(R.id.searchBtn)
    public void search(View v){
        XLog.logd("searchBtn");
        initSearch();
    }

    @OnClick(R.id.saleCountSort)
    public void saleCountSort(View v){
        ordertype = "2";
        // isdesc is shared with the price sort, so the direction flips from whatever the last sort
        // left; e.g. after a price sort sets "1", this tap sets "0" and shows the up icon.
        if(isdesc.equals("0")){
            isdesc = "1";
            saleCountIv.setImageResource(R.drawable.down);
        }else{
            isdesc = "0";
            saleCountIv.setImageResource(R.drawable.up);
        }

        initSearch();
    }

    @OnClick(R.id.priceSort)
    public void priceSort(View v){
        ordertype = "1";
        if(isdesc.equals("0")){
            isdesc = "1";
            priceIv.setImageResource(R.drawable.down);
        }else{
            isdesc = "0";
            priceIv.setImageResource(R.drawable.up);
        }

        initSearch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("key");
        setContentView(R.layout.activity_search_result);
        // A missing extra becomes an empty box, which initSearch rejects with a prompt.
        searchEt.setText(key == null ? "" : key);
        // initView must run first: it sets ordertype and isdesc, which initSearch sends and on
        // which the sort handlers call equals.
        initView();
        initSearch();
    }

    private void initSearch(){
        String keywords = searchEt.getText().toString();
        if(keywords.length() == 0){
            XToast.show(context, "请输入搜索关键字");
            // Ends any running refresh or load indicator before returning, because no request will
            // end it.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            return ;
        }
        // The two fixed arguments "1" and "100" are sent on every request, whatever the sort.
        ApiService.getInterestGoodSearch(context, ordertype, isdesc, "1", "100", keywords, new XHttpResponse(this, "搜索商品") {
            @Override
            public void onServiceSuccess(String data) {
                GoodResult result = GsonUtils.fromJson(data, GoodResult.class);
                mListView.stopRefresh();
                mListView.setRefreshTime("刚刚");
                mListView.stopLoadMore();
                if (mCurrentPager == mTotalCount)
                    mListView.setPullLoadEnable(false);
                // An empty result keeps the previous list, and goodList, on screen.
                if (result.getData() == null || result.getData().size() == 0){
                    XToast.show(context, "未搜索到商品");
                    return;
                }
                // onItemClick indexes goodList, so it is set from the same data given to the
                // adapter.
                goodList = result.getData();
                XLog.logd("good list size " + goodList.size());
                goodAdapter.setList(result.getData());
                goodAdapter.notifyDataSetChanged();
            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context, error);
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    private void initView(){
        ordertype = "0";
        isdesc = "0";

        goodAdapter = new SearchResultAdapter(this);

        mListView.setAdapter(goodAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position 0 is the list header
        if(position == 0){
            return ;
        }
        // Shift past the header: position 3 maps to goodList index 2.
        position = position -1;
        Good good = goodList.get(position);
        Intent intent = new Intent(context,GoodlActivity.class);
        intent.putExtra("goodid",good.getPid());
        // Passes both the id and the whole Good object to the detail screen.
        intent.putExtra("good",good);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        initSearch();
    }

    @Override
    public void onLoadMore() {

    }
}
