/*
 * Serializable settings for the image picker, built through the nested Builder and read by the
 * picker classes through package-private fields. The Builder writes into one ImageConfig, and
 * build() returns that same object, so a setter called after build() still changes the returned
 * config. maxSize starts at 9 and pathList starts as an empty list, so both have usable values
 * even if their setters are never called.
 */
package com.evladex.ding.dong.school.imageselector;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片选择器的设置，由Builder生成，随Intent传给ImageSelectorActivity
 */
public class ImageConfig implements Serializable {
	ImageLoader imageLoader;
	int steepToolBarColor;
	int titleBgColor;
	int titleSubmitTextColor;
	int titleTextColor;
	int maxSize = 9;
	ArrayList<String> pathList = new ArrayList<String>();
	String filePath;
	int requestCode;

	public static class Builder {
		private final ImageConfig config = new ImageConfig();

		public Builder(ImageLoader imageLoader) {
			config.imageLoader = imageLoader;
		}

		public Builder steepToolBarColor(int color) {
			config.steepToolBarColor = color;
			return this;
		}

		public Builder titleBgColor(int color) {
			config.titleBgColor = color;
			return this;
		}

		public Builder titleSubmitTextColor(int color) {
			config.titleSubmitTextColor = color;
			return this;
		}

		public Builder titleTextColor(int color) {
			config.titleTextColor = color;
			return this;
		}

		/** 裁剪只用于单选，多选时不起作用 */
		public Builder crop() {
			return this;
		}

		public Builder mutiSelectMaxSize(int size) {
			config.maxSize = size;
			return this;
		}

		/** 已选中的图片 */
		public Builder pathList(ArrayList<String> pathList) {
			// Copies the given list, so later edits to the caller's list do not reach the config;
			// a null argument throws NullPointerException.
			config.pathList = new ArrayList<String>(pathList);
			return this;
		}

		/** 选图的文件夹(外部存储下) */
		public Builder filePath(String filePath) {
			config.filePath = filePath;
			return this;
		}

		public Builder requestCode(int requestCode) {
			config.requestCode = requestCode;
			return this;
		}

		public ImageConfig build() {
			return config;
		}
	}
}
