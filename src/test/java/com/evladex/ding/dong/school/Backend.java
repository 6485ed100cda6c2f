package com.evladex.ding.dong.school;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evladex.ding.dong.school.entry.jsondata.LoginResult;
import com.evladex.ding.dong.school.utils.gson.GsonUtils;
import com.evladex.ding.dong.school.utils.http.ApiService;
import com.evladex.ding.dong.school.utils.http.XHttpResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Starts the server replacement once and lets its answers reach the main thread. */
public class Backend {
	static {
		server.Server.start();
	}

	/** Runs the main looper until done holds (the requests run on real threads), at most 10 s. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer in time");
			}
			pause(20);
		}
	}

	/** Runs the action (a click) and returns the text of the toast it leads to. */
	public static String toast(Runnable action) {
		ShadowToast.reset();
		action.run();
		await(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Lets ms pass with the main looper running. */
	public static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the app's own client, as LoginActivity does, and sets App.user. */
	public static void login(String phone, String pass) {
		final boolean[] done = new boolean[1];
		ApiService.getToken(RuntimeEnvironment.getApplication(), new XHttpResponse(RuntimeEnvironment.getApplication(), "t") {
			@Override
			public void onServiceSuccess(String response) {
				ApiService.login(RuntimeEnvironment.getApplication(), phone,
						com.evladex.ding.dong.school.utils.general.XUtils.md5(pass),
						new XHttpResponse(RuntimeEnvironment.getApplication(), "login") {
							@Override
							public void onServiceSuccess(String response) {
								App.user = GsonUtils.fromJson(response, LoginResult.class).getData();
								done[0] = true;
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
		await(() -> done[0]);
	}

	/** Logs the user out through the app's client: the token stays, with no user, so the server refuses its pages. */
	public static void logout() {
		final boolean[] done = new boolean[1];
		ApiService.logout(RuntimeEnvironment.getApplication(), new XHttpResponse(RuntimeEnvironment.getApplication(), "logout") {
			@Override
			public void onServiceSuccess(String response) {
				done[0] = true;
			}

			@Override
			public void onServiceFail(String error) {
				throw new AssertionError(error);
			}
		});
		await(() -> done[0]);
	}
}
