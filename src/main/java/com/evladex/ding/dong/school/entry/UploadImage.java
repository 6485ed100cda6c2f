/*
 * Holds a single string field, ori, with its getter.
 */
package com.evladex.ding.dong.school.entry;

/**
 * 上传后的图片，ori为原图地址
 */
public class UploadImage {
	private String ori;

	public String getOri() {
		return ori;
	}
}
