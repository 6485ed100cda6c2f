package com.evladex.ding.dong.school.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evladex.ding.dong.school.R;
import com.evladex.ding.dong.school.utils.general.XContants;
import com.evladex.ding.dong.school.utils.general.XLog;
import com.evladex.ding.dong.school.utils.general.XToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：询问用户，同意后下载安装包并交给系统安装
 */
public class UpdateService {
	/** 下载的安装包 */
	public static final String APK = XContants.ADVERIMG.replace("adver.png", "update.apk");
	private final Context context;
	private final String url;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateService(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void checkUpdate() {
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple1, null);
		((TextView) view.findViewById(R.id.titleTv)).setText("发现新版本，是否更新？");
		view.findViewById(R.id.sureView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				XToast.show(context, "正在下载新版本");
				download();
			}
		});
		view.findViewById(R.id.cancelView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void download() {
		new Thread() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					if (conn.getResponseCode() == 200) {
						File file = new File(APK);
						file.getParentFile().mkdirs();
						InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
						}
						out.close();
						in.close();
						ok = true;
					}
				} catch (Exception e) {
					XLog.loge("download " + e);
				}
				final boolean done = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							install();
						} else {
							XToast.show(context, "下载失败，请稍后再试");
						}
					}
				});
			}
		}.start();
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(APK)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
