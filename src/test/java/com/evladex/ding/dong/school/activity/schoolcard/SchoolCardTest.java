/*
 * Drives the school-card screens under Robolectric against the backend behind Backend.login,
 * Backend.await and Backend.toast. The tests cover menu navigation, binding a card, reporting a
 * lost card, ordering a card with a delivery address, recharging, and the paged bill and call
 * lists. Each test logs in first because the screens read App.user and the server answers for
 * whichever account last logged in, and several tests switch accounts midway to make a request
 * fail. Each intent caught by started is fed into the next open, so a test walks the same chain of
 * screens a user would. Server state in Account and Card is read directly to get the SMS codes
 * that were sent and to check card states and bill counts.
 */
package com.evladex.ding.dong.school.activity.schoolcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PaidAlipay;
import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.interest.ShopTest;
import com.evladex.ding.dong.school.activity.usercenter.AddressManageActivity;
import com.evladex.ding.dong.school.entry.Children;
import com.evladex.ding.dong.school.entry.User;
import com.evladex.ding.dong.school.entry.schoolcard.ChildCardInfo;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Account;
import server.Card;

@RunWith(RobolectricTestRunner.class)
public class SchoolCardTest {
	/**
	 * Login phone that the tests pair with password 111111; it also shows up in expected screen
	 * text such as the bound phone and the bill's payer.
	 */
	private static final String PARENT = "13800000001";

	/**
	 * setup() runs create, start and resume, so the activity's first requests are already issued
	 * before the test touches its views.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that a started; checks its class. */
	private static Intent started(Activity a, Class<?> cls) {
		// Takes the intent off the shadow's queue, so consecutive calls check consecutive started
		// activities in order.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the view shows exactly this text, because server replies land asynchronously.
	 */
	private static void await(Activity a, int id, String text) {
		Backend.await(() -> text(a, id).equals(text));
	}

	private static String toastAfter(View v) {
		// Backend.toast performs the click and returns the text of the toast it produced.
		return Backend.toast(v::performClick);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String wrong(String code) {
		// Returns a code that always differs from the real one: 000000, or 111111 when the real
		// code is 000000.
		return code.equals("000000") ? "111111" : "000000";
	}

	private static void pickChild(Activity a, int row) {
		// Clicking the name field opens the child chooser; the newest dialog's list is then
		// clicked at the zero-based row, so row 1 is the second child.
		a.findViewById(R.id.nameTv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		shadowOf((ListView) d.findViewById(R.id.roleListView)).performItemClick(row);
	}

	@Test
	public void menuOpensEachJob() {
		Backend.login(PARENT, "111111");
		SchoolCardMainActivity a = open(SchoolCardMainActivity.class, null);
		assertEquals("校园卡管理", text(a, R.id.titleTv));
		// Each menu entry must start its own screen; since started consumes intents, every click
		// is paired with exactly one started activity.
		a.findViewById(R.id.bingTv).performClick();
		started(a, BindSchoolCardActivity.class);
		a.findViewById(R.id.missTv).performClick();
		started(a, MissAlertSchoolCardActivity.class);
		a.findViewById(R.id.openTv).performClick();
		started(a, OpenSchoolCardActivity.class);
		a.findViewById(R.id.infoTv).performClick();
		started(a, InfoSchoolCardActivity.class);
		a.findViewById(R.id.rechargeTv).performClick();
		started(a, RechargeSchoolCardActivity.class);

		// After logging in as an account with no children, the recharge entry shows a toast and
		// starts nothing.
		Backend.login("13800000002", "222222");
		assertEquals("当前用户角色无孩子信息，请确认信息", toastAfter(a.findViewById(R.id.rechargeTv)));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void bindACardToTheSecondChild() {
		Backend.login(PARENT, "111111");
		BindSchoolCardActivity bind = open(BindSchoolCardActivity.class, null);
		// The screen first loads the first child, whose card is already bound; picking row 1
		// switches to a child with no card.
		await(bind, R.id.cardNumTv, "8800000101");
		assertEquals("学校:叮咚实验小学", text(bind, R.id.schoolTv));
		assertEquals("班级:一年级(1)班", text(bind, R.id.classTv));
		pickChild(bind, 1);
		await(bind, R.id.nameTv, "王小红");
		await(bind, R.id.cardNumTv, "");
		bind.findViewById(R.id.sureBtn).performClick();
		// Confirming for the unbound child passes its ChildCardInfo under "cci"; sid 102
		// identifies the second child.
		Intent intent = started(bind, SchoolCardInputActivity.class);
		assertEquals("102", ((ChildCardInfo) intent.getSerializableExtra("cci")).getSid());

		SchoolCardInputActivity input = open(SchoolCardInputActivity.class, intent);
		// A nine-digit number is rejected as malformed; the ten-digit 8800000101 reaches the
		// server and is refused because the first child already holds it.
		type(input, R.id.cardNumEt, "880000010");
		assertEquals("校园卡输入不正确", toastAfter(input.findViewById(R.id.codeTv)));
		type(input, R.id.cardNumEt, "8800000101");
		assertEquals("该卡已被绑定", toastAfter(input.findViewById(R.id.codeTv)));
		type(input, R.id.cardNumEt, "8800000102");
		assertEquals("短信已发送", toastAfter(input.findViewById(R.id.codeTv)));
		// The backend records each SMS code under the phone plus a purpose suffix, here "bind", so
		// the test can read the code it just triggered.
		String code = Account.CODES.get(PARENT + " bind");
		type(input, R.id.codeEt, wrong(code));
		// A wrong code fails; the right one finishes the input screen with RESULT_OK.
		assertEquals("绑定失败", toastAfter(input.findViewById(R.id.sure)));
		type(input, R.id.codeEt, code);
		assertEquals("绑定成功", toastAfter(input.findViewById(R.id.sure)));
		assertTrue(input.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

		// Delivering the input screen's result by hand makes the bind screen reload and show the
		// new card for the second child.
		shadowOf(bind).receiveResult(intent, Activity.RESULT_OK, null);
		await(bind, R.id.cardNumTv, "8800000102");
		assertEquals("绑定手机号:" + PARENT, text(bind, R.id.moneyTv));
	}

	@Test
	public void reportALostCard() {
		Backend.login(PARENT, "111111");
		MissAlertSchoolCardActivity alert = open(MissAlertSchoolCardActivity.class, null);
		alert.findViewById(R.id.sureBtn).performClick();
		MissSchoolCardActivity miss = open(MissSchoolCardActivity.class, started(alert, MissSchoolCardActivity.class));
		await(miss, R.id.cardNumTv, "校园卡卡号: 8800000101");
		assertEquals("绑定手机号: " + PARENT, text(miss, R.id.moneyTv));
		assertEquals("短信已发送", toastAfter(miss.findViewById(R.id.codeTv)));
		// The "loss" suffix selects the code sent for the loss report, separate from the "bind"
		// code.
		String code = Account.CODES.get(PARENT + " loss");
		type(miss, R.id.codeEt, wrong(code));
		assertEquals("挂失失败", toastAfter(miss.findViewById(R.id.sureBtn)));
		// A failed attempt leaves card 101 at state 1; only the correct code moves it to 2.
		assertEquals(1, Account.find(Card.DATA.getAsJsonArray("cards"), "sid", "101").get("cardstate").getAsInt());
		type(miss, R.id.codeEt, code);
		assertEquals("挂失成功", toastAfter(miss.findViewById(R.id.sureBtn)));
		assertEquals(2, Account.find(Card.DATA.getAsJsonArray("cards"), "sid", "101").get("cardstate").getAsInt());
	}

	@Test
	public void openOrReissueThenSeeTheOrder() {
		Backend.login(PARENT, "111111");
		// A one-element array lets the anonymous callback set a flag that the lambda below can
		// read.
		boolean[] done = new boolean[1];
		Context ctx = RuntimeEnvironment.getApplication();
		// Address 1 is made the default first, so the address screen later pre-fills it.
		ApiService.addressSetDefault(ctx, "1", new XHttpResponse(ctx, "") {
					@Override
					public void onServiceSuccess(String response) {
						done[0] = true;
					}

					@Override
					public void onServiceFail(String error) {
					}
				});
		Backend.await(() -> done[0]);

		// the card info can't be had while the server holds another user: confirming does nothing
		User parent = App.user;
		// Only the server side switches user; App.user is put back so the screen still acts as the
		// parent while requests answer for the other account.
		Backend.login("13800000002", "222222");
		App.user = parent;
		OpenSchoolCardActivity failed = open(OpenSchoolCardActivity.class, null);
		// The fixed pause gives the failing card request time to return before the click.
		Backend.pause(300);
		failed.findViewById(R.id.sureBtn).performClick();
		assertNull(shadowOf(failed).getNextStartedActivity());

		Backend.login(PARENT, "111111");
		OpenSchoolCardActivity card = open(OpenSchoolCardActivity.class, null);
		await(card, R.id.nameTv, "王小明");
		card.findViewById(R.id.sureBtn).performClick();
		OpenSchoolAddressActivity address = open(OpenSchoolAddressActivity.class,
				started(card, OpenSchoolAddressActivity.class));
		// the default one of several
		await(address, R.id.addressEt, "广东省深圳市南山区科技园路1号");

		// Picking row 1 in the address manager and passing its result code and intent back by hand
		// replaces the pre-filled address.
		address.findViewById(R.id.addAddressTv).performClick();
		Intent manage = started(address, AddressManageActivity.class);
		AddressManageActivity picker = open(AddressManageActivity.class, manage);
		ListView rows = picker.findViewById(R.id.listview);
		Backend.await(() -> rows.getAdapter().getCount() >= 2);
		shadowOf(rows).performItemClick(1);
		shadowOf(address).receiveResult(manage, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("广东省深圳市福田区学校路8号", text(address, R.id.addressEt));

		address.findViewById(R.id.sureBtn).performClick();
		// The confirm click waits on a server reply before starting the next screen, so the queue
		// is polled instead of read at once.
		Backend.await(() -> shadowOf(address).peekNextStartedActivity() != null);
		OpenSureSchoolCardActivity sure = open(OpenSureSchoolCardActivity.class,
				started(address, OpenSureSchoolCardActivity.class));
		sure.findViewById(R.id.backHomeBtn).performClick();
		InfoSchoolCardActivity info = open(InfoSchoolCardActivity.class, started(sure, InfoSchoolCardActivity.class));
		assertEquals("购卡订单列表", text(info, R.id.titleTv));
		ListView orders = info.findViewById(R.id.listview);
		Backend.await(() -> orders.getAdapter().getCount() > 0);
		// populateItems lays out the rows so getChildAt returns views; the last row is taken as
		// the order just placed.
		shadowOf(orders).populateItems();
		View last = orders.getChildAt(orders.getAdapter().getCount() - 1);
		assertTrue(((TextView) last.findViewById(R.id.nameTv)).getText().toString().startsWith("王小明"));
		assertEquals("王芳 13800000001 广东省深圳市福田区学校路8号", ((TextView) last.findViewById(R.id.addressTv)).getText());
	}

	@Test
	public void rechargeUnpaidThenPaid() {
		Backend.login(PARENT, "111111");
		RechargeSchoolCardActivity a = open(RechargeSchoolCardActivity.class, null);
		// the server lists 王小红 first; the screen shows the first child, 王小明, and his balance
		await(a, R.id.balanceTv, "32.50");
		assertEquals("王小明", text(a, R.id.nameTv));
		assertEquals("86.40", text(a, R.id.monthpayTv));
		// 0 and anything above 50 are refused with toasts before payment; 10 reaches payment,
		// which fails while PaidAlipay is false, and the amount stays in the field.
		type(a, R.id.moneyEt, "0");
		assertEquals("金额不能为0", toastAfter(a.findViewById(R.id.rechargeBtn)));
		type(a, R.id.moneyEt, "50.5");
		assertEquals("一次充值不能超过50元", toastAfter(a.findViewById(R.id.rechargeBtn)));
		type(a, R.id.moneyEt, "10");
		assertEquals("支付失败", toastAfter(a.findViewById(R.id.rechargeBtn)));
		assertEquals("10", text(a, R.id.moneyEt));
		// PaidAlipay.set(true) lets the payment succeed; the finally block restores failure so
		// later tests are unaffected.
		PaidAlipay.set(true);
		try {
			type(a, R.id.moneyEt, "5");
			assertEquals("支付成功！", toastAfter(a.findViewById(R.id.rechargeBtn)));
			await(a, R.id.moneyEt, "");
		} finally {
			PaidAlipay.set(false);
		}

		a.findViewById(R.id.billListTv).performClick();
		Intent intent = started(a, RechargeBillListActivity.class);
		// The bill list is opened with the Children entry of the child shown, sid 101.
		assertEquals("101", ((Children) intent.getSerializableExtra("child")).getSid());
		RechargeBillListActivity bills = open(RechargeBillListActivity.class, intent);
		assertEquals("王小明的充值记录", text(bills, R.id.titleTv));
		ListView list = bills.findViewById(R.id.billlistview);
		Backend.await(() -> rows(list) > 0);
		shadowOf(list).populateItems();
		// Index 1 is the row the test takes as the newest bill, the 5.00 recharge.
		View newest = list.getChildAt(1);
		assertEquals("5.00", ((TextView) newest.findViewById(R.id.pmoneyTv)).getText());
		assertEquals("未支付", ((TextView) newest.findViewById(R.id.pdateTv)).getText());
		assertEquals(PARENT + "(王芳)", ((TextView) newest.findViewById(R.id.prelationTv)).getText());

		// After picking the second child, the call list receives sid 102 instead of 101.
		pickChild(a, 1);
		assertEquals("王小红", text(a, R.id.nameTv));
		a.findViewById(R.id.callListTv).performClick();
		assertEquals("102", ((Children) started(a, RechargeCallListActivity.class).getSerializableExtra("child")).getSid());
	}

	@Test
	public void rechargeAChildWithNoBalanceEntry() {
		Backend.login("13800000007", "777777");
		// This account's child has no balance entry on the server; after a pause for loading, a
		// recharge still ends with the payment-failed toast.
		RechargeSchoolCardActivity a = open(RechargeSchoolCardActivity.class, null);
		Backend.pause(300);
		type(a, R.id.moneyEt, "10");
		assertEquals("支付失败", toastAfter(a.findViewById(R.id.rechargeBtn)));
	}

	private static int rows(ListView list) {
		// Counts data rows only: the list's adapter is a HeaderViewListAdapter, so the wrapped
		// adapter's count leaves out header and footer views.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void loadMore(ListView list) {
		// Clicks the view at the last adapter position, the footer that asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Pages 15 rows at a time; a failed page is asked again; the end says so; pull-down reloads. */
	private static ListView pages(Class<? extends Activity> cls, int listId, String title, int total) {
		Backend.login(PARENT, "111111");
		// Child 0 of the logged-in parent is the one whose records are paged.
		Intent intent = new Intent().putExtra("child", App.user.getChildren().get(0));
		Activity a = open(cls, intent);
		assertEquals(title, text(a, R.id.titleTv));
		ListView list = a.findViewById(listId);
		// The first page holds exactly 15 rows.
		Backend.await(() -> rows(list) == 15);
		// Under another account the next-page request fails with a no-child toast, and the footer
		// keeps its load-more text so the same page can be asked again.
		Backend.login("13800000002", "222222");
		assertEquals("没有该孩子的信息", Backend.toast(() -> loadMore(list)));
		assertEquals("查看更多", ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText());
		Backend.login(PARENT, "111111");
		loadMore(list);
		// With the parent back, one click loads the rest; for calls, 16 is 15 plus one row.
		Backend.await(() -> rows(list) == total);
		// A further click at the end only toasts and adds nothing.
		assertEquals("没有更多数据了", Backend.toast(() -> loadMore(list)));
		assertEquals(total, rows(list));

		// ShopTest.pull triggers pull-to-refresh: the list empties at once, then reloads just the
		// first 15 rows.
		ShopTest.pull(list);
		assertEquals(0, rows(list));
		Backend.await(() -> rows(list) == 15);
		return list;
	}

	@Test
	public void billPages() {
		// Expected total is counted from the backend's bills with sid 101, the first child.
		int total = Card.DATA.getAsJsonArray("bills").asList().stream()
				.filter(b -> b.getAsJsonObject().get("sid").getAsString().equals("101")).toArray().length;
		pages(RechargeBillListActivity.class, R.id.billlistview, "王小明的充值记录", total);
	}

	@Test
	public void callPages() {
		// The call list holds 16 rows for this child: one full page and one more.
		ListView list = pages(RechargeCallListActivity.class, R.id.calllistview, "王小明的呼叫记录", 16);
		shadowOf(list).populateItems();
		assertEquals(PARENT + "(妈妈)", ((TextView) list.getChildAt(1).findViewById(R.id.numTv)).getText());
		assertEquals("30秒", ((TextView) list.getChildAt(1).findViewById(R.id.timeTv)).getText());
	}
}
