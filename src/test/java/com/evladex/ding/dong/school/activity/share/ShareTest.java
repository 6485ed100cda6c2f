/*
 * Checks the shared-files screens under Robolectric. A parent sees the two files sent to their
 * classes, opens one, and copies or shares its link; a teacher sees three files plus a teacher
 * prompt that copies the configured server address. Each test logs in through Backend, waits for
 * the list to fill from the backend, and reads the clipboard to see what a click copied.
 */
package com.evladex.ding.dong.school.activity.share;

import static com.evladex.ding.dong.school.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String clip(Activity a) {
		// Reads the clipboard's text through ClipboardManager.
		return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	@Test
	public void parentOpensACopiesAndSharesItsLink() {
		Backend.login("13800000001", "111111");
		ShareActivity list = Robolectric.buildActivity(ShareActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listview);
		await(() -> rows.getAdapter().getCount() == 2);
		// The teacher prompt is hidden for a parent and shown for a teacher.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.teacherPromptView).getVisibility());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("一年级(1)班", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
		assertEquals("期末复习提纲.doc", ((TextView) row.findViewById(R.id.inTimeTv)).getText().toString());
		// performItemClick runs the list's item listener, which starts the detail screen for row
		// 0.
		rows.performItemClick(row, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		ShareDetailActivity detail = Robolectric.buildActivity(ShareDetailActivity.class, intent).setup().get();
		assertEquals("来自:一年级(1)班", text(detail, R.id.fromTv));
		assertEquals("发给:王小明、王小红", text(detail, R.id.toTv));
		assertEquals("时间:2026-12-10", text(detail, R.id.timeTv));
		// The link is the backend URL built from the file name; the same string is expected on
		// screen, in the clipboard and in the share intent.
		String link = server.Server.url("期末复习提纲.doc");
		assertEquals(link, text(detail, R.id.fileNameTv));
		assertEquals("已经复制到系统剪贴板", Backend.toast(() -> detail.findViewById(R.id.copeLink).performClick()));
		assertEquals(link, clip(detail));
		detail.findViewById(R.id.shareLInk).performClick();
		// Sharing starts a chooser whose inner intent, under EXTRA_INTENT, carries the link as
		// EXTRA_TEXT.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void teacherSeesTheFilesOfAllHisClassesAndCopiesTheUploadAddress() {
		Backend.login("13800000002", "222222");
		ShareActivity list = Robolectric.buildActivity(ShareActivity.class).setup().get();
		ListView rows = list.findViewById(R.id.listview);
		await(() -> rows.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, list.findViewById(R.id.teacherPromptView).getVisibility());
		list.findViewById(R.id.teacherPromptView).performClick();
		// Clicking the prompt copies the server_url string resource.
		assertEquals(list.getString(R.string.server_url), clip(list));
	}
}
