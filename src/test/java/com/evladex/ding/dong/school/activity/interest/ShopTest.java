package com.evladex.ding.dong.school.activity.interest;

import static com.evladex.ding.dong.school.Backend.await;
import static com.evladex.ding.dong.school.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static Intent started(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Clicks row i of the list (an XListView's header is position 0). */
	static void click(ListView list, int i) {
		list.performItemClick(row(list, i), i + (list.getAdapter() instanceof HeaderViewListAdapter ? 1 : 0), 0);
	}

	static void teacher() {
		Backend.login("13800000002", "222222");
		App.user.setDefaultClass(App.user.getClasses().get(0));
	}

	@Test
	public void nearbyShopsByDistanceAndTypeOpenAShop() {
		teacher();
		InterestMainActivity main = Robolectric.buildActivity(InterestMainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listview);
		await(() -> rows(list).getCount() == 4);
		assertEquals("晨光文具店", text(row(list, 0), R.id.textView1));
		assertEquals("阳光游泳馆", text(row(list, 3), R.id.textView1));
		main.findViewById(R.id.distanceView).performClick();
		await(() -> text(row(list, 0), R.id.textView1).equals("阳光游泳馆"));
		main.findViewById(R.id.shopTypeView).performClick();
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) main.findViewById(R.id.shopTypeLayout)).getChildAt(0);
		assertEquals("全部", ((TextView) firstRow.getChildAt(0)).getText().toString());
		assertEquals("文具", ((TextView) firstRow.getChildAt(2)).getText().toString());
		firstRow.getChildAt(2).performClick();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.shopTypeLayoutView).getVisibility());
		await(() -> rows(list).getCount() == 1);
		assertEquals("学校东门对面", text(row(list, 0), R.id.textView3));
		click(list, 0);
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, started(main, ShopActivity.class)).setup().get();
		assertEquals("晨光文具店", text(shop, R.id.titleTv));
	}

	@Test
	public void searchSortsAndAnEmptySearchKeepsTheRowsItShows() {
		teacher();
		InterestMainActivity main = Robolectric.buildActivity(InterestMainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.searchEt)).setText("英语");
		main.findViewById(R.id.search).performClick();
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, started(main, SearchResultActivity.class)).setup().get();
		ListView list = search.findViewById(R.id.listview);
		await(() -> rows(list).getCount() == 2);
		search.findViewById(R.id.priceSort).performClick();
		await(() -> text(row(list, 0), R.id.titleTv).equals("少儿英语暑期班"));
		assertEquals("￥1200.00", text(row(list, 0), R.id.priceTv));
		((EditText) search.findViewById(R.id.searchEt)).setText("钢琴");
		assertEquals("未搜索到商品", toast(() -> search.findViewById(R.id.searchBtn).performClick()));
		click(list, 0);
		assertEquals("11", started(search, GoodlActivity.class).getStringExtra("goodid"));
		((EditText) search.findViewById(R.id.searchEt)).setText("");
		assertEquals("请输入搜索关键字", toast(() -> search.findViewById(R.id.searchBtn).performClick()));
	}
}
