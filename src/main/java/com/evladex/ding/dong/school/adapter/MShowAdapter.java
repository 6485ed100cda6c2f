/*
 * Adds nothing to its superclass; the constructor only forwards its arguments.
 */
package com.evladex.ding.dong.school.adapter;

import android.content.Context;

import com.evladex.ding.dong.school.view.HoriGridView;

import java.util.List;

/**
 * 只读图片栏，即M2ShowAdapter
 */
public class MShowAdapter extends M2ShowAdapter {
	public MShowAdapter(Context c, List<String> list, HoriGridView hgv) {
		super(c, list, hgv);
	}
}
