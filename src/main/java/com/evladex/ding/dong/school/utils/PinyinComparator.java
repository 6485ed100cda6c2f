/*
 * Orders contacts by the full lowercase pinyin of their names, except that a name whose first
 * pinyin letter is not A–Z goes after every lettered name.
 */
package com.evladex.ding.dong.school.utils;

import com.evladex.ding.dong.school.entry.Contact;

import java.util.Comparator;

/**
 * 按姓名拼音排序，不以字母开头的（"#"组）排在最后
 */
public class PinyinComparator implements Comparator<Contact> {
	/** 姓名的首字母（大写），不是字母时为"#" */
	public static String letter(Contact c) {
		String py = CharacterParser.getInstance().getSelling(c.getName() == null ? "" : c.getName());
		String first = py.length() == 0 ? "#" : py.substring(0, 1).toUpperCase();
		return first.matches("[A-Z]") ? first : "#";
	}

	@Override
	public int compare(Contact a, Contact b) {
		String la = letter(a);
		String lb = letter(b);
		// Only a # set against a letter returns early; two # names still fall through to the
		// pinyin comparison.
		if (!la.equals(lb) && (la.equals("#") || lb.equals("#"))) {
			return la.equals("#") ? 1 : -1;
		}
		CharacterParser p = CharacterParser.getInstance();
		return p.getSelling(a.getName()).compareTo(p.getSelling(b.getName()));
	}
}
