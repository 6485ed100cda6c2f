package com.evladex.ding.dong.school;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evladex.ding.dong.school.entry.jsondata.LoginResult;
import com.evladex.ding.dong.school.utils.general.XUtils;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helper: starts the server replacement once; waits for answers on the main looper; logs in. */
public class Backend {
	static {
		server.Server.start();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static boolean await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			pause(20);
		}
		return false;
	}

	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Gets a token and logs in through the app's client; sets App.user. */
	public static void login(final String phone, final String pass) {
		final boolean[] got = new boolean[1];
		final android.content.Context ctx = RuntimeEnvironment.getApplication();
		ApiService.getToken(ctx, new XHttpResponse(ctx, "token") {
			@Override
			public void onServiceSuccess(String r) {
				ApiService.login(ctx, phone, XUtils.md5(pass), new XHttpResponse(ctx, "login") {
					@Override
					public void onServiceSuccess(String r) {
						App.user = GsonUtils.fromJson(r, LoginResult.class).getData();
						got[0] = true;
					}

					@Override
					public void onServiceFail(String error) {
						throw new AssertionError(error);
					}
				});
			}

			@Override
			public void onServiceFail(String error) {
				throw new AssertionError(error);
			}
		});
		if (!await(() -> got[0])) {
			throw new AssertionError("login timed out");
		}
	}

	/** The SMS code the server last sent to phone for type (as its log prints it). */
	@SuppressWarnings("unchecked")
	public static String code(String phone, String type) {
		try {
			Field codes = server.Account.class.getDeclaredField("CODES");
			codes.setAccessible(true);
			return ((Map<String, String>) codes.get(null)).get(phone + " " + type);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
