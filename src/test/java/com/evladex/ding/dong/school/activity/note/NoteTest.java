/*
 * Robolectric tests of the note screens: the note list, writing a note or a leave request, and a
 * teacher's reply as the parent later sees it. The write helper posts a note through ApiService as
 * whoever is logged in and waits for the mid the server returns, so a test can create a note
 * without going through WriteNoteActivity. Results from other screens are simulated with
 * receiveResult. Stored notes and accounts are read and edited directly in server.Note and
 * server.Account, and an edited phone number is put back in a finally block. List refreshes reuse
 * ShopTest.pull and ShopTest.header.
 */
package com.evladex.ding.dong.school.activity.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.activity.interest.ShopTest;
import com.evladex.ding.dong.school.adapter.NoteAdapter;
import com.evladex.ding.dong.school.utils.calendar.CalendarActivity;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Account;
import server.Note;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sets text directly on the view, with no key events.
	 */
	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Writes a note as the logged-in parent through the app's client and answers its mid. */
	static String write(String sid, String title) {
		// A one-element array lets the callback hand the mid out; the await below polls it.
		String[] mid = new String[1];
		// The sid chooses the child the note is about; the content is the title prefixed with 内容,
		// which the reply test expects back.
		ApiService.noteWrite(RuntimeEnvironment.getApplication(), sid, "2", title, "内容" + title, "0", "0", "0", null,
				new XHttpResponse(RuntimeEnvironment.getApplication(), "t") {
					@Override
					public void onServiceSuccess(String response) {
						// The mid is the data field of the server's JSON reply.
						mid[0] = JsonParser.parseString(response).getAsJsonObject().get("data").getAsString();
					}

					@Override
					public void onServiceFail(String error) {
						// A server refusal throws instead of leaving mid unset.
						throw new AssertionError(error);
					}
				});
		Backend.await(() -> mid[0] != null);
		return mid[0];
	}

	@Test
	public void listRefreshesOpensAndReloadsAfterASend() {
		Backend.login("13800000001", "111111");
		NoteActivity a = Robolectric.buildActivity(NoteActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.listview);
		// The list has a pull header, so the NoteAdapter sits inside a HeaderViewListAdapter.
		NoteAdapter adapter = (NoteAdapter) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		Backend.await(() -> adapter.getCount() > 0);
		int before = adapter.getCount();
		a.findViewById(R.id.rightTV).performClick();
		assertEquals(WriteNoteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		write("101", "列表");
		// The note is written by the helper, then RESULT_OK is fed as if the write screen had
		// returned, which makes the list reload.
		shadowOf(a).receiveResult(new Intent(a, WriteNoteActivity.class), Activity.RESULT_OK, null);
		Backend.await(() -> adapter.getCount() == before + 1);
		// The newest note is first in the adapter.
		assertEquals("列表", adapter.getList().get(0).getTitle());
		View row = adapter.getView(0, null, lv);
		assertEquals("发送给: 张老师", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
		// pull down: the list is read again
		write("102", "刷新");
		ShopTest.pull(lv);
		Backend.await(() -> adapter.getCount() == before + 2);
		// Position 1 because of the header: this opens data row 0, the newest note.
		lv.performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(adapter.getList().get(0).getMid(), detail.getStringExtra("mid"));
		// a pull that the server refuses stops refreshing: the header goes again
		Backend.logout();
		assertEquals("请先登录", Backend.toast(() -> ShopTest.pull(lv)));
		assertEquals(View.GONE, ShopTest.header(lv).getVisibility());
	}

	@Test
	public void parentWritesANoteOrALeave() {
		Backend.login("13800000001", "111111");
		WriteNoteActivity a = Robolectric.buildActivity(WriteNoteActivity.class).setup().get();
		// Waits until the recipient, the child's teacher, is loaded, since sending needs it.
		Backend.await(() -> text(a, R.id.destTv).equals("张老师"));
		// Checks are made in order, title first and then content, each refusal only toasting.
		assertEquals("请填写标题", Backend.toast(() -> a.findViewById(R.id.send).performClick()));
		type(a, R.id.titleEt, "作业");
		assertEquals("请填写内容", Backend.toast(() -> a.findViewById(R.id.send).performClick()));
		type(a, R.id.contentEt, "今天的作业是什么？");
		assertEquals("发送小纸条成功", Backend.toast(() -> a.findViewById(R.id.send).performClick()));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The last entry in server.Note.NOTES is the note just stored; toid 2 is the teacher's
		// account id.
		JsonObject n = Note.NOTES.get(Note.NOTES.size() - 1).getAsJsonObject();
		assertEquals("今天的作业是什么？", n.get("content").getAsString());
		assertEquals("2", n.get("toid").getAsString());

		WriteNoteActivity b = Robolectric.buildActivity(WriteNoteActivity.class).setup().get();
		Backend.await(() -> text(b, R.id.destTv).equals("张老师"));
		b.findViewById(R.id.checkBox).performClick();
		Intent cal = shadowOf(b).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), cal.getComponent().getClassName());
		// Ticking the leave box opens the calendar in holiday mode.
		assertTrue(cal.getBooleanExtra("holiday", false));
		shadowOf(b).receiveResult(cal, Activity.RESULT_OK,
				new Intent().putExtra("ldays", 2).putExtra("lonoff", 1).putExtra("ldate", "2026年12月21日"));
		assertEquals("请假", text(b, R.id.titleEt));
		assertEquals("2026年12月21日请假:上午", text(b, R.id.contentEt));
		assertEquals("发送小纸条成功", Backend.toast(() -> b.findViewById(R.id.send).performClick()));
		n = Note.NOTES.get(Note.NOTES.size() - 1).getAsJsonObject();
		assertEquals(1, n.get("isleave").getAsInt());
		// The server stores the date in dashed form and keeps isleave and ldays as numbers.
		assertEquals("2026-12-21", n.get("ldate").getAsString());
		assertEquals(2, n.get("ldays").getAsInt());
	}

	@Test
	public void teacherRepliesAndParentSeesTheReply() {
		// The parent writes the note, then the teacher logs in to read it.
		Backend.login("13800000004", "123456");
		String mid = write("103", "接送");
		Backend.login("13800000002", "222222");
		Intent open = new Intent().putExtra("mid", mid);
		NoteDetailActivity d = Robolectric.buildActivity(NoteDetailActivity.class, open).setup().get();
		Backend.await(() -> text(d, R.id.contentTv).equals("内容接送"));
		assertEquals("来自: 李强", text(d, R.id.fromTv));
		assertEquals("标题: 接送", text(d, R.id.noteTitleTv));
		// Send, which opens the reply screen, is shown to the teacher.
		assertEquals(View.VISIBLE, d.findViewById(R.id.send).getVisibility());
		d.findViewById(R.id.send).performClick();
		Intent reply = shadowOf(d).getNextStartedActivity();
		assertEquals(NoteReplyActivity.class.getName(), reply.getComponent().getClassName());
		NoteReplyActivity r = Robolectric.buildActivity(NoteReplyActivity.class, reply).setup().get();
		type(r, R.id.replyEt, "好的");
		assertEquals("回复成功", Backend.toast(() -> r.findViewById(R.id.rightTV).performClick()));
		shadowOf(d).receiveResult(reply, Activity.RESULT_OK, null);
		// Feeding the reply screen's RESULT_OK to the detail screen finishes it.
		assertTrue(d.isFinishing());
		// the call and SMS buttons go to the parent's phone
		d.findViewById(R.id.notePhone).performClick();
		assertEquals("tel:13800000004", shadowOf(d).getNextStartedActivity().getData().toString());
		d.findViewById(R.id.noteMessage).performClick();
		assertEquals(Intent.ACTION_SENDTO, shadowOf(d).getNextStartedActivity().getAction());

		Backend.login("13800000004", "123456");
		NoteDetailActivity p = Robolectric.buildActivity(NoteDetailActivity.class, open).setup().get();
		// Reopened as the parent, the detail shows the reply and whom the note was sent to.
		Backend.await(() -> text(p, R.id.rcontentTv).equals("好的"));
		assertEquals(View.VISIBLE, p.findViewById(R.id.replyView).getVisibility());
		assertEquals("发送给: 张老师", text(p, R.id.toTv));
		JsonObject teacher = Account.userById("2");
		// Gives the teacher a short phone number so the call button refuses it; the finally puts
		// the seeded number back.
		teacher.addProperty("phone", "8008");
		try {
			NoteDetailActivity q = Robolectric.buildActivity(NoteDetailActivity.class, open).setup().get();
			Backend.await(() -> text(q, R.id.rcontentTv).equals("好的"));
			assertEquals("号码无效", Backend.toast(() -> q.findViewById(R.id.notePhone).performClick()));
		} finally {
			teacher.addProperty("phone", "13800000002");
		}
	}
}
