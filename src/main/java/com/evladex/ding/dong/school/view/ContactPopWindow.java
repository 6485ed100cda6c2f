/*
 * Full-width, focusable popup showing a contact's name and phone, with call and SMS actions. Each
 * tap dismisses the popup, checks the number with Regex.isMobileNO, and then starts a dial or SMS
 * intent.
 */
package com.evladex.ding.dong.school.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.entry.Contact;
import com.evladex.ding.dong.school.utils.general.Regex;
import com.evladex.ding.dong.school.utils.general.XToast;

/**
 * 通讯录联系人的弹窗：打电话、发短信
 */
public class ContactPopWindow extends PopupWindow implements View.OnClickListener {
	private final Context context;
	private final Contact contact;

	public ContactPopWindow(Context context, Contact contact) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_contact, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.contact = contact;
		// A background drawable is set so that touches outside the popup can dismiss it.
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
		((TextView) getContentView().findViewById(R.id.nameTv)).setText(contact.getName() + " " + contact.getPhone());
		getContentView().findViewById(R.id.callView).setOnClickListener(this);
		getContentView().findViewById(R.id.smsView).setOnClickListener(this);
	}

	public void showPopupWindow(View parent) {
		showAsDropDown(parent);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the popup is closed even when the number is rejected and only a
		// toast shows.
		dismiss();
		if (!Regex.isMobileNO(contact.getPhone())) {
			XToast.show(context, "手机号码不正确");
		} else if (v.getId() == R.id.callView) {
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
			context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.getPhone())));
		} else {
			context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.getPhone())));
		}
	}
}
