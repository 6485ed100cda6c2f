/*
 * Robolectric tests of the interest shopping screens, orders and payment, run against the Backend
 * test server. Small static helpers hide the pull-to-refresh header: rows unwraps a
 * HeaderViewListAdapter so data rows count from 0, row builds a fresh row view, and click shifts
 * the position by one when a header is present. Each screen is built with
 * Robolectric.buildActivity, often from the intent that started asserted and returned for the
 * previous screen, and server-filled widgets are polled with await. The order tests rely on the
 * teacher's three seeded orders. Changes made on the server, such as a cancel, payment, comment or
 * new order, are read back through freshly built activities. pull and header are public so other
 * tests can drive a refresh the same way.
 */
package com.evladex.ding.dong.school.activity.interest;

import static com.evladex.ding.dong.school.Backend.await;
import static com.evladex.ding.dong.school.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PaidAlipay;
import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.usercenter.AddressManageActivity;
import com.evladex.ding.dong.school.activity.usercenter.MyOrderActivity;
import com.evladex.ding.dong.school.activity.usercenter.OrderCommentActivity;
import com.evladex.ding.dong.school.activity.usercenter.OrderDetailActivity;
import com.evladex.ding.dong.school.activity.usercenter.OrderPayActivity;
import com.evladex.ding.dong.school.activity.notice.ImageMultiListActivity;
import com.evladex.ding.dong.school.activity.usercenter.RefuseActivity;
import com.evladex.ding.dong.school.entry.usercenter.Order;
import com.evladex.ding.dong.school.view.HoriGridView;
import com.evladex.ding.dong.school.entry.interest.GoodDetail;
import com.evladex.ding.dong.school.entry.interest.Shop;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * A list with a pull header wraps its adapter; unwrapping gives indices over data rows only,
	 * so row 0 is the first data row.
	 */
	static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * Builds a new view for data row i with no convertView, so it reflects the adapter's data at
	 * call time rather than a view already on screen.
	 */
	static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window through the decor view, so an id in any fragment of the activity
	 * is found.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Takes the next started intent off the shadow's queue, asserts its class and returns it so
	 * the caller can read extras or build the started activity from it.
	 */
	static Intent started(Activity a, Class<?> expected) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Clicks row i of the list (an XListView's header is position 0). */
	static void click(ListView list, int i) {
		// Example: with a header, data row 0 is clicked at list position 1, with the view taken
		// from the wrapped adapter and id 0.
		list.performItemClick(row(list, i), i + (list.getAdapter() instanceof HeaderViewListAdapter ? 1 : 0), 0);
	}

	/**
	 * Logs in as the teacher and picks the first class as default, so every test that calls this
	 * starts from the same class.
	 */
	static void teacher() {
		Backend.login("13800000002", "222222");
		App.user.setDefaultClass(App.user.getClasses().get(0));
	}

	@Test
	public void nearbyShopsByDistanceAndTypeOpenAShop() {
		Backend.login("13800000001", "111111");
		// the type panel stays shut until the shop types have come
		InterestMainActivity early = Robolectric.buildActivity(InterestMainActivity.class).create().get();
		early.findViewById(R.id.shopTypeView).performClick();
		assertEquals(View.INVISIBLE, early.findViewById(R.id.shopTypeLayoutView).getVisibility());
		// setup() runs the full create, start, resume and visible sequence, so this instance loads
		// its types and shops.
		InterestMainActivity main = Robolectric.buildActivity(InterestMainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listview);
		// The seed gives four nearby shops, sorted so that the stationery shop comes first.
		await(() -> rows(list).getCount() == 4);
		assertEquals("晨光文具店", text(row(list, 0), R.id.textView1));
		assertEquals("阳光游泳馆", text(row(list, 3), R.id.textView1));
		main.findViewById(R.id.distanceView).performClick();
		// Sorting by distance re-reads the list, so the test waits for the swimming venue to move
		// to the top.
		await(() -> text(row(list, 0), R.id.textView1).equals("阳光游泳馆"));
		main.findViewById(R.id.shopTypeView).performClick();
		// In the type grid's first row, child 0 is the all-types entry and child 2 the stationery
		// type.
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) main.findViewById(R.id.shopTypeLayout)).getChildAt(0);
		assertEquals("全部", ((TextView) firstRow.getChildAt(0)).getText().toString());
		assertEquals("文具", ((TextView) firstRow.getChildAt(2)).getText().toString());
		firstRow.getChildAt(2).performClick();
		// Choosing a type closes the panel and refilters the list, down to the single stationery
		// shop.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.shopTypeLayoutView).getVisibility());
		await(() -> rows(list).getCount() == 1);
		assertEquals("学校东门对面", text(row(list, 0), R.id.textView3));
		click(list, 0);
		// The intent the list started is fed straight to ShopActivity, so the shop screen sees the
		// same extras the list passed.
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, started(main, ShopActivity.class)).setup().get();
		assertEquals("晨光文具店", text(shop, R.id.titleTv));
	}

	@Test
	public void searchSortsAndAnEmptySearchKeepsTheRowsItShows() {
		teacher();
		InterestMainActivity main = Robolectric.buildActivity(InterestMainActivity.class).setup().get();
		((EditText) main.findViewById(R.id.searchEt)).setText("英语");
		// The search button starts SearchResultActivity, which runs the query for the typed
		// keyword.
		main.findViewById(R.id.search).performClick();
		SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, started(main, SearchResultActivity.class)).setup().get();
		ListView list = search.findViewById(R.id.listview);
		await(() -> rows(list).getCount() == 2);
		search.findViewById(R.id.priceSort).performClick();
		// Price sort puts the more expensive course first, shown with two decimals.
		await(() -> text(row(list, 0), R.id.titleTv).equals("少儿英语暑期班"));
		assertEquals("￥1200.00", text(row(list, 0), R.id.priceTv));
		((EditText) search.findViewById(R.id.searchEt)).setText("钢琴");
		// A search with no match only toasts and keeps the rows from the previous search, so row 0
		// still opens good 11.
		assertEquals("未搜索到商品", toast(() -> search.findViewById(R.id.searchBtn).performClick()));
		click(list, 0);
		assertEquals("11", started(search, GoodlActivity.class).getStringExtra("goodid"));
		((EditText) search.findViewById(R.id.searchEt)).setText("");
		// An empty keyword is refused before any request.
		assertEquals("请输入搜索关键字", toast(() -> search.findViewById(R.id.searchBtn).performClick()));
	}

	@Test
	public void aRecreatedShopOrGoodShowsOneTab() {
		teacher();
		ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("shop", SHOP)).setup();
		// recreate() destroys and rebuilds the activity, so its saved fragments come back; the
		// container must still hold exactly one child.
		shop.recreate();
		assertEquals(1, ((ViewGroup) shop.get().findViewById(R.id.shop_content)).getChildCount());
		ActivityController<GoodlActivity> good = Robolectric.buildActivity(GoodlActivity.class, new Intent().putExtra("goodid", "12")).setup();
		good.recreate();
		assertEquals(1, ((ViewGroup) good.get().findViewById(R.id.good_content)).getChildCount());
	}

	/** Pulls the list down from its top: it refreshes. */
	public static void pull(ListView list) {
		// Sends only a down at y 10 and an up at y 300, a 290-pixel drop, with no move events;
		// that is enough for the list's own touch handling to start a refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** The pull header, shown while the list refreshes. */
	public static View header(ListView list) {
		// Position 0 of the list's own adapter, not of rows, so this is the header view itself.
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void aFailedRefreshSaysWhyAndStops() {
		teacher();
		// Shop 9 is unknown to the server, so loading it fails at setup with the same toast a
		// refresh gives.
		Shop closed = new Gson().fromJson("{shopid:'9',title:'已关闭的店'}", Shop.class);
		// A one-element array lets the lambda passed to toast assign the built activity.
		ShopActivity[] shop = new ShopActivity[1];
		assertEquals("商家不存在", toast(() -> shop[0] = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("shop", closed)).setup().get()));
		ListView goods = shop[0].findViewById(R.id.listview);
		assertEquals("商家不存在", toast(() -> pull(goods)));
		// After the failed refresh the header is hidden again instead of staying in its refreshing
		// state.
		assertEquals(View.GONE, header(goods).getVisibility());

		// The orders list is loaded while still logged in; only the later pull runs logged out and
		// gets the login toast.
		ListView orders = teachersOrders(Robolectric.buildActivity(MyOrderActivity.class).setup().get());
		Backend.logout();
		assertEquals("请先登录", toast(() -> pull(orders)));
		assertEquals(View.GONE, header(orders).getVisibility());
	}

	/**
	 * Shop 1 with a phone and address; Gson reads the unquoted names and single quotes because
	 * fromJson parses leniently.
	 */
	static final Shop SHOP = new Gson().fromJson("{shopid:'1',title:'小天才英语',phone:'02160000001',addr:'南京东路100号'}", Shop.class);

	@Test
	public void shopSortsItsGoodsLocallyAndShowsItsInfo() {
		teacher();
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra("shop", SHOP)).setup().get();
		ListView list = shop.findViewById(R.id.listview);
		await(() -> rows(list).getCount() == 2);
		// Sorting inside the shop needs no await because it reorders the goods already loaded.
		shop.findViewById(R.id.priceSortView).performClick();
		assertEquals("英语绘本体验课", text(row(list, 0), R.id.titleTv));
		shop.findViewById(R.id.saleCountView).performClick();
		assertEquals("少儿英语暑期班", text(row(list, 0), R.id.titleTv));
		click(list, 0);
		// The good screen gets the good id and the whole Shop object, so it can show the shop
		// without another lookup.
		Intent good = started(shop, GoodlActivity.class);
		assertEquals("11", good.getStringExtra("goodid"));
		assertEquals("小天才英语", ((Shop) good.getSerializableExtra("shop")).getTitle());
		shop.findViewById(R.id.infoTv).performClick();
		// Pauses after switching to the info tab before reading the phone line it shows.
		Backend.pause(10);
		assertEquals("电话:02160000001", text(shop, R.id.phoneTv));
	}

	@Test
	public void goodShowsItsDetailPageAndCommentsCallsTheShopAndBuysOnceLoaded() throws Exception {
		teacher();
		Intent intent = new Intent().putExtra("goodid", "12").putExtra("shop", SHOP);
		GoodlActivity good = Robolectric.buildActivity(GoodlActivity.class, intent).setup().get();
		// Before the good's detail arrives, buy starts nothing.
		good.findViewById(R.id.buy).performClick();
		assertNull(shadowOf(good).getNextStartedActivity());
		WebView web = good.findViewById(R.id.webView);
		String page = "file:///android_asset/good_detail.html";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// Checks that the asset page still defines insertData with the six parameters the activity
		// calls it with.
		assertTrue(new Scanner(good.getAssets().open("good_detail.html"), "UTF-8").useDelimiter("\\A").next()
				.contains("function insertData(title, curPrice, oldPrice, address, content, image)"));
		// Robolectric's WebView runs no page, so onPageFinished is fired by hand; the activity
		// answers by loading a javascript: URL that calls insertData.
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		// Prices arrive as double strings, 99.0 and 199.0, and the address comes from the passed
		// Shop.
		await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:insertData('英语绘本体验课','99.0','199.0','南京东路100号',"));
		// the page gets the link in the text as it is, percent signs and all
		assertTrue(Uri.decode(shadowOf(web).getLastLoadedUrl())
				.contains(",'一次体验课，含绘本一本。报名表: http://localhost:8090/files/%E6%8A%A5%E5%90%8D%E8%A1%A8.doc',"));
		good.findViewById(R.id.buy).performClick();
		// Once loaded, buy starts the order screen with the GoodDetail as its good extra.
		assertEquals("英语绘本体验课", ((GoodDetail) started(good, OrderSureActivity.class).getSerializableExtra("good")).getTitle());
		good.findViewById(R.id.askShopTv).performClick();
		Intent call = shadowOf(good).getNextStartedActivity();
		// Asking the shop dials the passed Shop's phone directly with ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02160000001", call.getDataString());
		good.findViewById(R.id.commentTv).performClick();
		Backend.pause(10);
		ListView comments = good.findViewById(R.id.listview);
		await(() -> comments.getAdapter().getCount() > 0);
		// Checks the last comment, the seeded one, with five stars for its score.
		View last = row(comments, comments.getAdapter().getCount() - 1);
		assertEquals("老师很耐心，孩子很喜欢。", text(last, R.id.contentTv));
		assertEquals("★★★★★", text(last, R.id.scoreTv));
	}

	@Test
	public void orderTakesTheDefaultAddressCountsAndIsMadeOnTheServer() {
		GoodDetail pen = new Gson().fromJson("{pid:'21',title:'晨光中性笔12支',curprice:18.5}", GoodDetail.class);
		Backend.login("13800000003", "333333");
		// Account 3 has no address, so after a pause for the address request, buy only asks for
		// one.
		OrderSureActivity none = Robolectric.buildActivity(OrderSureActivity.class, new Intent().putExtra("good", pen)).setup().get();
		Backend.pause(300);
		assertEquals("请选择地址", toast(() -> none.findViewById(R.id.buyBtn).performClick()));
		Backend.login("13800000001", "111111");
		OrderSureActivity sure = Robolectric.buildActivity(OrderSureActivity.class, new Intent().putExtra("good", pen)).setup().get();
		// The parent's default address is filled in from the server before counting.
		await(() -> text(sure, R.id.addressEt).length() > 0);
		sure.findViewById(R.id.addBtn).performClick();
		sure.findViewById(R.id.addBtn).performClick();
		// Two adds take the count from 1 to 3: 3 × 18.5 = 55.50.
		assertEquals("￥55.50", text(sure, R.id.totalPriceTv));
		sure.findViewById(R.id.multiBtn).performClick();
		assertEquals("2", text(sure, R.id.countTv));
		// One minus gives 2 × 18.5 = 37.00.
		assertEquals("￥37.00", text(sure, R.id.totalPriceTv));
		sure.findViewById(R.id.addAddressLayout).performClick();
		// The add-address tap is taken off the queue so it starts nothing the later checks see.
		started(sure, AddressManageActivity.class);
		assertEquals("订单生成成功，请前往个人中心的订单列表付款", toast(() -> sure.findViewById(R.id.buyBtn).performClick()));
		// A created order toasts and finishes the confirm screen.
		assertTrue(sure.isFinishing());
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.listview);
		// The new order is read back through a new orders screen, waiting until it is the top row.
		await(() -> rows(list).getCount() > 0 && text(row(list, 0), R.id.titleTv).equals("晨光中性笔12支"));
		assertEquals("￥18.50 x2", text(row(list, 0), R.id.priceTv));
		assertEquals("合计:￥37.00", text(row(list, 0), R.id.totalPriceTv));
		assertEquals("待付款", text(row(list, 0), R.id.stateTv));
	}

	/** The teacher's orders, newest first: 3 paid, 2 and 1 unpaid (seeded). */
	static ListView teachersOrders(MyOrderActivity orders) {
		ListView list = orders.findViewById(R.id.listview);
		// Waits for exactly the three seeded orders, so the row indices used by the tests are
		// stable.
		await(() -> rows(list).getCount() == 3);
		return list;
	}

	@Test
	public void myOrdersShowTheirStatesButtonsCancelAndOpenTheRowsGood() {
		teacher();
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		assertEquals("我的订单", text(orders, R.id.titleTv));
		ListView list = teachersOrders(orders);
		// Row 2 is the oldest, order 1, unpaid: pay shows, comment does not.
		View first = row(list, 2);
		assertEquals("晨光文具店", text(first, R.id.nameTv));
		assertEquals("待付款", text(first, R.id.stateTv));
		assertEquals(View.VISIBLE, first.findViewById(R.id.payBtn).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.commentBtn).getVisibility());
		assertEquals("订单取消成功", toast(() -> first.findViewById(R.id.cancelBtn).performClick()));
		// The cancel goes to the server and the row is rebuilt, so the test polls for the
		// cancelled state, then for pay and cancel both hidden.
		await(() -> text(row(list, 2), R.id.stateTv).equals("已取消"));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.payBtn).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.cancelBtn).getVisibility());
		click(list, 0);
		// A row tap opens that order's good; row 0's good is 31.
		assertEquals("31", started(orders, GoodlActivity.class).getStringExtra("goodid"));
	}

	@Test
	public void payingSaysUnpaidUntilTheBillingServiceAnswersPaid() {
		teacher();
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView list = teachersOrders(orders);
		// Row 1 is unpaid order 2, total 45.00.
		row(list, 1).findViewById(R.id.payBtn).performClick();
		Intent intent = started(orders, OrderPayActivity.class);
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
		assertEquals("订单编号:2", text(pay, R.id.textView1));
		assertEquals("￥45.00", text(pay, R.id.textView7));
		// Taps the pay action, then confirms the dialog, so each run goes through the same two
		// steps.
		Runnable payByAlipay = () -> {
			pay.findViewById(R.id.orderAction).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(R.id.sureBtn).performClick();
		};
		// With PaidAlipay unset, paying toasts failure and the screen stays open.
		assertEquals("支付失败", toast(payByAlipay));
		assertTrue(!pay.isFinishing());
		// PaidAlipay.set(true) makes the next payment succeed; the finally resets it so later
		// tests start from failure.
		PaidAlipay.set(true);
		try {
			assertEquals("支付成功！", toast(payByAlipay));
		} finally {
			PaidAlipay.set(false);
		}
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Feeds the pay screen's RESULT_OK back to the orders screen, which reloads and shows
		// order 2 as paid.
		shadowOf(orders).receiveResult(intent, Activity.RESULT_OK, null);
		await(() -> text(row(list, 1), R.id.stateTv).equals("已付款"));
	}

	@Test
	public void commentOnAPaidOrderShowsWithItsGood() {
		teacher();
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// Row 0 is the paid order 3, the only one with sign and comment buttons in use.
		View paid = row(teachersOrders(orders), 0);
		assertEquals("预留操作，暂时不实现", toast(() -> paid.findViewById(R.id.signBtn).performClick()));
		paid.findViewById(R.id.commentBtn).performClick();
		OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class,
				started(orders, OrderCommentActivity.class)).setup().get();
		assertEquals("游泳月卡", text(comment, R.id.textView1));
		// An empty comment is refused before any request.
		assertEquals("请填写评论", toast(() -> comment.findViewById(R.id.commentSubmit).performClick()));
		((EditText) comment.findViewById(R.id.contentEt)).setText("孩子学会了换气");
		assertEquals("提交评论成功", toast(() -> comment.findViewById(R.id.commentSubmit).performClick()));
		assertTrue(comment.isFinishing());
		GoodlActivity good = Robolectric.buildActivity(GoodlActivity.class, new Intent().putExtra("goodid", "31")).setup().get();
		good.findViewById(R.id.commentTv).performClick();
		Backend.pause(10);
		ListView comments = good.findViewById(R.id.listview);
		// The fresh good screen for good 31 shows exactly the one comment just posted, under the
		// teacher's name.
		await(() -> comments.getAdapter().getCount() == 1);
		assertEquals("孩子学会了换气", text(row(comments, 0), R.id.contentTv));
		assertEquals("张老师", text(row(comments, 0), R.id.nameTv));
	}

	@Test
	public void orderDetailCommentsItsOrderAndOpensTheRefundFormWherePhotosArePickedAndRemoved() {
		// Built from JSON with no login; the order id and its single good are all the detail
		// screen is given.
		Order order = new Gson().fromJson("{orderid:'3',goods:[{pid:'31',title:'游泳月卡'}]}", Order.class);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order", order)).setup().get();
		detail.findViewById(R.id.orderAction).performClick();
		OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class, started(detail, OrderCommentActivity.class)).setup().get();
		assertEquals("游泳月卡", text(comment, R.id.textView1));
		detail.findViewById(R.id.refundBtn).performClick();
		RefuseActivity refuse = Robolectric.buildActivity(RefuseActivity.class, started(detail, RefuseActivity.class)).setup().get();
		HoriGridView grid = refuse.findViewById(R.id.imageGallery);
		// Tapping grid cell 0 opens a dialog sheet, and its first option starts the multi-image
		// picker.
		grid.performItemClick(null, 0, 0);
		ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) sheet.getChildAt(0)).getChildAt(0).performClick();
		Intent picker = started(refuse, ImageMultiListActivity.class);
		ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
		shadowOf(refuse).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("multiImagePath", picked));
		// Two returned paths give three grid cells.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		// Tapping cell 0 again and confirming the dialog removes one, leaving two.
		assertEquals(2, grid.getAdapter().getCount());
	}
}
