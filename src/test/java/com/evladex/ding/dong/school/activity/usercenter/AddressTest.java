/*
 * Drives the address screen as a logged-in parent. It fills the contact fields, walks the
 * province, city and district pickers, and adds two addresses. It then checks the default marker,
 * the set-default button and the address returned when a row is tapped. The helpers all read the
 * field a, so it must hold the built activity before any of them runs.
 */
package com.evladex.ding.dong.school.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evladex.ding.dong.school.Backend;
import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.usercenter.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	private Activity a;

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String toastAfter(int id) {
		return toastAfter(a.findViewById(id));
	}

	/**
	 * Clicks the view and returns the text Backend.toast reports for that click, which the test
	 * compares with the screen's toast messages.
	 */
	private String toastAfter(View v) {
		return Backend.toast(v::performClick);
	}

	/** Opens the picker of one level and taps its first row. */
	private void pick(int id, int label, String name) {
		// Kept so the wait below can tell the new picker from the one opened for the previous
		// level, which stays the latest dialog until this click opens another.
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(id).performClick();
		Backend.await(() -> ShadowDialog.getLatestDialog() != before);
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
		// Always taps row 0, so the expected name must be the first entry the picker loads.
		shadowOf(lv).performItemClick(0);
		assertEquals(name, ((TextView) a.findViewById(label)).getText().toString());
	}

	@Test
	public void addSetDefaultAndPick() {
		Backend.login("13800000001", "111111");
		a = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview);
		// Waits for the saved addresses to load. count is the baseline, so the two adds below are
		// expected at rows count and count + 1.
		Backend.await(() -> list.getAdapter().getCount() > 0);
		int count = list.getAdapter().getCount();

		type(R.id.linkEt, "王芳");
		type(R.id.phoneEt, "13800000001");
		type(R.id.addressEt, "新街3号");
		assertEquals("请选择省份", toastAfter(R.id.sureBtn));
		assertEquals("请先选择省份", toastAfter(R.id.cityLinear));
		pick(R.id.provinceLinear, R.id.provinceTv, "广东省");
		pick(R.id.cityLinear, R.id.cityTv, "深圳市");
		pick(R.id.districtLinear, R.id.districtTv, "南山区");
		assertEquals("新增收货地址成功", toastAfter(R.id.sureBtn));
		Backend.await(() -> list.getAdapter().getCount() == count + 1);
		// the picks are cleared with their labels
		type(R.id.linkEt, "王芳");
		type(R.id.phoneEt, "13800000001");
		type(R.id.addressEt, "新街3号");
		assertEquals("请选择省份", toastAfter(R.id.sureBtn));
		// ticked, the new address is the default
		pick(R.id.provinceLinear, R.id.provinceTv, "广东省");
		pick(R.id.cityLinear, R.id.cityTv, "深圳市");
		pick(R.id.districtLinear, R.id.districtTv, "南山区");
		a.findViewById(R.id.checkBox1).performClick();
		assertEquals("新增收货地址成功", toastAfter(R.id.sureBtn));
		Backend.await(() -> list.getAdapter().getCount() == count + 2);
		assertEquals(View.VISIBLE, list.getAdapter().getView(count + 1, null, list).findViewById(R.id.textView3).getVisibility());

		// Lays the rows out as children of the list, so getChildAt returns them and their buttons
		// can be clicked.
		shadowOf(list).populateItems();
		TextView last = list.getChildAt(count).findViewById(R.id.textView1);
		assertEquals("广东省深圳市南山区新街3号", last.getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(count).findViewById(R.id.morenTv).getVisibility());
		assertEquals("设置默认地址成功", toastAfter(list.getChildAt(count).findViewById(R.id.morenTv)));
		// The rows are rebuilt after the set-default reply, so each poll lays them out again
		// before reading the marker.
		Backend.await(() -> {
			shadowOf(list).populateItems();
			return list.getChildAt(count).findViewById(R.id.textView3).getVisibility() == View.VISIBLE;
		});
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.textView3).getVisibility());

		// Tapping a row picks it: the screen returns that address as the serializable extra
		// address with RESULT_OK, and finishes.
		shadowOf(list).performItemClick(count);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Address picked = (Address) shadowOf(a).getResultIntent().getSerializableExtra("address");
		assertTrue(picked.isdefaultAddress());
		assertEquals("广东省深圳市南山区新街3号", picked.getAddress());
		assertTrue(a.isFinishing());
	}
}
