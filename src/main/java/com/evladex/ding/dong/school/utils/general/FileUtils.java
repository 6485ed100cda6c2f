package com.evladex.ding.dong.school.utils.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具
 */
public class FileUtils {
	private static final int MAX_SIDE = 1280;

	/**
	 * 把图片缩到长边不超过1280像素、JPEG质量80，存到缓存目录，返回新文件的路径；
	 * 读不出或压不成图片时返回原路径
	 */
	public static String compress(String path, Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return path;
		}
		File out = new File(context.getCacheDir(), "c_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			boolean done = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			return done && out.length() > 0 ? out.getAbsolutePath() : path;
		} catch (Exception e) {
			return path;
		}
	}
}
