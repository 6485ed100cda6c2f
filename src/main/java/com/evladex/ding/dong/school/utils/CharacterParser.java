/*
 * Singleton that turns text into toneless lowercase pinyin one character at a time, taking the
 * first reading for characters that have several.
 */
package com.evladex.ding.dong.school.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音（pinyin4j），如"张三"得到"zhangsan"；非汉字原样保留
 */
public class CharacterParser {
	private static final CharacterParser INSTANCE = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	public String getSelling(String chs) {
		StringBuilder out = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] py = null;
			try {
				// pinyin4j returns null for characters that are not Chinese and may throw on a bad
				// output format; in both cases the character itself is appended.
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				py = null;
			}
			out.append(py == null || py.length == 0 ? String.valueOf(c) : py[0]);
		}
		// Lowercasing also applies to kept Latin letters, so "Li张" becomes "lizhang".
		return out.toString().toLowerCase();
	}
}
