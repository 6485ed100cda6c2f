/*
 * Tests the personal-info, child-info and class-info screens. Each test first logs in through
 * Backend.login as the account whose role it needs. A screen started by a tap is built from the
 * intent the shadow recorded. Server values are polled with Backend.await, while the class and
 * student filters are asserted right after the tap.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.App;
import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a detached row through the adapter with no convertView and reads its rolename text,
	 * so the list need not be laid out.
	 */
	private static String row(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.rolename)).getText().toString();
	}

	@Test
	public void editChildKeepsSex() {
		Backend.login("13800000007", "777777");
		Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		ListView list = info.findViewById(R.id.listview);
		assertEquals("孙小宝", row(list, 0));
		shadowOf(list).performItemClick(0);
		// The tap only records the start, and the child screen is built here from that intent.
		Intent intent = shadowOf(info).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(ChildInfoActivity.class, intent).setup().get();
		Backend.await(() -> text(a, R.id.classTv).length() > 0);
		assertEquals("二年级(2)班", text(a, R.id.classTv));
		assertEquals("女", text(a, R.id.sexTv));
		// Switches to edit mode. An empty name is then refused with the please-enter-a-name toast.
		a.findViewById(R.id.editView).performClick();
		((EditText) a.findViewById(R.id.nameTv)).setText("");
		assertEquals("请输入姓名", Backend.toast(() -> a.findViewById(R.id.sureBtn).performClick()));
		((EditText) a.findViewById(R.id.nameTv)).setText("孙宝宝");
		assertEquals("信息修改成功", Backend.toast(() -> a.findViewById(R.id.sureBtn).performClick()));
		Backend.await(() -> text(a, R.id.nameInfoTv).equals("孙宝宝的信息"));
		// The sex must survive the edit, and App.user must carry the new name without a fresh
		// login.
		assertEquals("女", text(a, R.id.sexTv));
		assertEquals("孙宝宝", App.user.getChildren().get(0).getSname());
	}

	@Test
	public void unbindWithCodeUntilOneLeft() {
		Backend.login("13800000007", "777777");
		Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		ListView list = info.findViewById(R.id.listview);
		// Makes three passes on row 1. A wrong code fails and removes nothing. The two passes with
		// the code the server stored each unbind one child, leaving one.
		for (String code : new String[] { "000000", null, null }) {
			View delete = list.getAdapter().getView(1, null, list).findViewById(R.id.deleteLayout);
			delete.performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("短信已发送孩子家长", Backend.toast(() -> d.findViewById(R.id.codeTv).performClick()));
			// Reads the code the server stored for this phone and type, keyed as phone, a space
			// and the type, in place of receiving the SMS.
			String sent = server.Account.CODES.get("13800000007 childunbind");
			((EditText) d.findViewById(R.id.codeEt)).setText(code == null ? sent : code);
			assertEquals(code == null ? "解绑孩子成功" : "验证码错误",
					Backend.toast(() -> d.findViewById(R.id.sureView).performClick()));
		}
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("最后一个孩子信息不能删除", Backend.toast(
				() -> list.getAdapter().getView(0, null, list).findViewById(R.id.deleteLayout).performClick()));
		// Logging in again reloads the user from the server, so the count checks what the server
		// kept rather than the screen's list.
		Backend.login("13800000007", "777777");
		assertEquals(1, App.user.getChildren().size());
	}

	@Test
	public void relativesTab() {
		Backend.login("13800000001", "111111");
		Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		info.findViewById(2131427403).performClick();
		shadowOf(info.getMainLooper()).idle();
		ViewGroup tab = (ViewGroup) ((ViewGroup) info.findViewById(R.id.useinfo_content)).getChildAt(1);
		ListView list = (ListView) tab.getChildAt(0);
		Backend.await(() -> list.getAdapter().getCount() == 2);
		// Rows are plain strings: role, name and phone joined by two spaces.
		assertEquals("家长  王芳  13800000001", list.getAdapter().getItem(0));
		assertEquals("爷爷  王建国  13900000001", list.getAdapter().getItem(1));
		assertEquals(View.VISIBLE, info.findViewById(R.id.relativesTab).getVisibility());
	}

	@Test
	public void aRecreatedInfoScreenShowsOneTab() {
		Backend.login("13800000001", "111111");
		ActivityController<PersonalInfoActivity> info = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
		info.recreate();
		assertEquals(1, ((ViewGroup) info.get().findViewById(R.id.useinfo_content)).getChildCount());
		Backend.login("13800000002", "222222");
		ActivityController<ClassInfoActivity> classes = Robolectric.buildActivity(ClassInfoActivity.class).setup();
		classes.recreate();
		assertEquals(1, ((ViewGroup) classes.get().findViewById(R.id.useinfo_content)).getChildCount());
	}

	@Test
	public void classTeachersAndStudents() {
		Backend.login("13800000002", "222222");
		Activity a = Robolectric.buildActivity(ClassInfoActivity.class).setup().get();
		ListView teachers = a.findViewById(R.id.listview);
		Backend.await(() -> teachers.getAdapter().getCount() == 1);
		assertEquals("张老师", row(teachers, 0));
		// Choosing the second class must switch the class label and the teacher list at once,
		// because the asserts below do not wait.
		a.findViewById(R.id.classLayout).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.roleListView)).performItemClick(1);
		assertEquals("一年级(2)班", text(a, R.id.classTv));
		assertEquals(2, teachers.getAdapter().getCount());
		assertEquals("赵老师", row(teachers, 1));

		a.findViewById(R.id.relativesInfo).performClick();
		shadowOf(a.getMainLooper()).idle();
		// Students are direct children of mainContentView in the second tab, not rows of a list
		// adapter.
		ViewGroup students = (ViewGroup) ((ViewGroup) a.findViewById(R.id.useinfo_content)).getChildAt(1).findViewById(R.id.mainContentView);
		Backend.await(() -> students.getChildCount() > 0);
		assertEquals("王小明", ((TextView) students.getChildAt(0).findViewById(R.id.rolename)).getText().toString());
		assertEquals("试用期", ((TextView) students.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
		// childLayout sits outside the students container, so it is found from the root view.
		// Choosing its second entry leaves one student.
		students.getRootView().findViewById(R.id.childLayout).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.roleListView)).performItemClick(1);
		assertEquals(1, students.getChildCount());
		assertEquals("李小刚", ((TextView) students.getChildAt(0).findViewById(R.id.rolename)).getText().toString());
	}
}
