package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device's part for a person trying the app: starts the server replacement, runs the app under
 * Robolectric from the launcher activity (or the one named on the command line), follows the activities it
 * starts and finishes, prints the screen on top after each step and reads commands from standard input:
 * type ID TEXT, click ID, item ID N, longitem ID N, back, wait [ms], shot FILE, quit.
 */
public class Start {
	public static void main(String[] args) {
		Server.start();
		if (args.length > 0) {
			System.setProperty("start.activity", args[0]);
		}
		for (Failure f : JUnitCore.runClasses(Device.class).getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(0);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Device {
		/** An activity on the stack, the intent that started it and its request code (-1: no result wanted). */
		static class Screen {
			final ActivityController<? extends Activity> controller;
			final Activity activity;
			final Intent intent;
			final int requestCode;

			Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
				this.controller = controller;
				this.activity = controller.get();
				this.intent = intent;
				this.requestCode = requestCode;
			}
		}

		private final List<Screen> stack = new ArrayList<>();
		private Application app;
		private int toasts;

		@Test
		public void run() throws Exception {
			app = RuntimeEnvironment.getApplication();
			String name = System.getProperty("start.activity");
			Intent first = name == null ? launcher() : named(name);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line = "";
			do {
				String[] w = line.trim().split("\\s+", 3);
				if (w[0].equals("quit")) {
					break;
				}
				try {
					if (stack.isEmpty()) {
						open(first, -1);
					} else if (!w[0].isEmpty()) {
						command(w);
					}
					pass(300);
					follow();
				} catch (Throwable e) {
					report(e);
				}
				if (stack.isEmpty()) {
					System.out.println("(no activity left: the app has closed)");
					break;
				}
				print();
			} while ((line = in.readLine()) != null);
		}

		private Intent launcher() {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
			if (info == null) {
				throw new IllegalStateException("the manifest declares no MAIN/LAUNCHER activity");
			}
			return main.setClassName(app, info.activityInfo.name);
		}

		/** The manifest's activity with this simple or full name, else the class of that name. */
		private Intent named(String name) throws Exception {
			PackageManager pm = app.getPackageManager();
			for (ActivityInfo a : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				if (a.name.equals(name) || a.name.endsWith("." + name)) {
					return new Intent().setClassName(app, a.name);
				}
			}
			return new Intent().setClassName(app, name);
		}

		private Screen top() {
			return stack.get(stack.size() - 1);
		}

		/** Shows the activity this intent names, over the one on top, as Android would. */
		@SuppressWarnings("unchecked")
		private void open(Intent intent, int requestCode) {
			String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
			ResolveInfo info = name == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
			Class<? extends Activity> cls;
			try {
				cls = (Class<? extends Activity>) Class.forName(info != null ? info.activityInfo.name : name);
			} catch (Exception e) {
				System.out.println("(started outside the app: " + intent + ")");
				return;
			}
			Screen below = stack.isEmpty() ? null : top();
			if (below != null) {
				below.controller.pause();
			}
			stack.add(new Screen(Robolectric.buildActivity(cls, new Intent(intent)).setup(), intent, requestCode));
			if (below != null) {
				below.controller.stop();
			}
		}

		/** Shows what the app started, removes what finished (handing its result down), until nothing changes. */
		private void follow() {
			for (boolean changed = true; changed && !stack.isEmpty();) {
				List<IntentForResult> started = new ArrayList<>();
				for (IntentForResult s; (s = shadowOf(top().activity).getNextStartedActivityForResult()) != null;) {
					started.add(0, s);
				}
				shadowOf(app).clearNextStartedActivities();
				for (IntentForResult s : started) {
					open(s.intent, s.requestCode);
				}
				changed = !started.isEmpty();
				for (int i = stack.size() - 1; i >= 0; i--) {
					Screen s = stack.get(i);
					if (!s.activity.isFinishing()) {
						continue;
					}
					boolean wasTop = s == top();
					stack.remove(i);
					if (wasTop) {
						s.controller.pause();
					}
					if (s.requestCode >= 0 && i > 0) {
						shadowOf(stack.get(i - 1).activity).receiveResult(s.intent, shadowOf(s.activity).getResultCode(),
								shadowOf(s.activity).getResultIntent());
					}
					if (wasTop && !stack.isEmpty()) {
						top().controller.restart().resume();
					}
					if (wasTop) {
						s.controller.stop();
					}
					s.controller.destroy();
					changed = true;
				}
			}
		}

		/** Lets ms pass: the main looper's clock moves on while background threads really run. */
		private static void pass(long ms) throws InterruptedException {
			for (long t = 0; t < ms; t += 50) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
		}

		private void command(String[] w) throws Exception {
			String id = w.length > 1 ? w[1] : "";
			switch (w[0]) {
			case "type":
				View edit = find(id);
				if (edit instanceof EditText) {
					((EditText) edit).setText(w.length > 2 ? w[2] : "");
				} else {
					System.out.println("! no EditText " + id);
				}
				break;
			case "click":
				View v = find(id);
				if (v != null) {
					v.performClick();
				} else {
					System.out.println("! no view " + id);
				}
				break;
			case "item":
			case "longitem":
				View list = find(id);
				int n = w.length > 2 ? Integer.parseInt(w[2].trim()) : -1;
				if (!(list instanceof AdapterView) || n < 0 || n >= ((AdapterView<?>) list).getCount()) {
					System.out.println("! no list " + id + " with row " + n);
					break;
				}
				AdapterView<?> a = (AdapterView<?>) list;
				View row = a.getChildAt(n - a.getFirstVisiblePosition());
				if (row == null) {
					row = a.getAdapter().getView(n, null, a);
				}
				if (w[0].equals("item")) {
					a.performItemClick(row, n, a.getItemIdAtPosition(n));
				} else if (a.getOnItemLongClickListener() != null) {
					a.getOnItemLongClickListener().onItemLongClick(a, row, n, a.getItemIdAtPosition(n));
				} else {
					System.out.println("! " + id + " takes no long clicks");
				}
				break;
			case "back":
				Dialog d = dialog();
				PopupWindow p = popup();
				if (d != null) {
					d.dismiss();
				} else if (p != null) {
					p.dismiss();
				} else {
					top().activity.onBackPressed();
				}
				break;
			case "wait":
				pass(w.length > 1 ? Long.parseLong(id) : 3000);
				break;
			case "shot":
				View root = window();
				Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(b));
				try (FileOutputStream out = new FileOutputStream(id)) {
					b.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("(saved " + id + ", " + b.getWidth() + "x" + b.getHeight() + ")");
				break;
			default:
				System.out.println("! commands: type ID TEXT, click ID, item ID N, longitem ID N, back, wait [ms], shot FILE, quit");
			}
		}

		/** The showing dialog of the top activity, or null. */
		private Dialog dialog() {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0; i--) {
				if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) {
					return shown.get(i);
				}
			}
			return null;
		}

		private PopupWindow popup() {
			PopupWindow p = shadowOf(app).getLatestPopupWindow();
			return p != null && p.isShowing() && onTop(p.getContentView().getContext()) ? p : null;
		}

		private boolean onTop(Context c) {
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			return c == top().activity;
		}

		/** The window on top: a dialog, a popup or the activity. */
		private View window() {
			Dialog d = dialog();
			PopupWindow p = popup();
			return d != null ? d.getWindow().getDecorView() : p != null ? p.getContentView().getRootView()
					: top().activity.getWindow().getDecorView();
		}

		/** The visible view with this id name: in a dialog or popup first, then in the activity. */
		private View find(String id) {
			Dialog d = dialog();
			PopupWindow p = popup();
			View v = d == null ? null : find(d.getWindow().getDecorView(), id);
			v = v != null || p == null ? v : find(p.getContentView(), id);
			return v != null ? v : find(top().activity.getWindow().getDecorView(), id);
		}

		private View find(View v, String id) {
			if (v.getVisibility() != View.VISIBLE) {
				return null;
			}
			if (id.equals(idName(v))) {
				return v;
			}
			for (View c : children(v)) {
				View found = find(c, id);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** The children of a group, but not those laid out beside it (a pager's other pages). */
		private static List<View> children(View v) {
			List<View> out = new ArrayList<>();
			if (v instanceof ViewGroup) {
				ViewGroup g = (ViewGroup) v;
				for (int i = 0; i < g.getChildCount(); i++) {
					View c = g.getChildAt(i);
					if (g.getWidth() == 0 || c.getRight() > g.getScrollX() && c.getLeft() < g.getScrollX() + g.getWidth()) {
						out.add(c);
					}
				}
			}
			return out;
		}

		private String idName(View v) {
			try {
				return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				return "-";
			}
		}

		private void print() {
			System.out.println("== " + top().activity.getClass().getSimpleName() + " ==");
			List<Toast> shown = shadowOf(app).getShownToasts();
			for (; toasts < shown.size(); toasts++) {
				Toast t = shown.get(toasts);
				System.out.println("toast: " + (t.getView() != null ? texts(t.getView())
						: quote(ReflectionHelpers.getField(Shadow.extract(t), "text"))));
			}
			Dialog d = dialog();
			if (d != null) {
				System.out.println("dialog:");
				list(d.getWindow().getDecorView(), "  ");
			}
			PopupWindow p = popup();
			if (p != null) {
				System.out.println("popup:");
				list(p.getContentView(), "  ");
			}
			list(top().activity.getWindow().getDecorView(), "");
		}

		/** One line per visible view that shows text, an image or takes clicks; one line per list row. */
		private void list(View v, String indent) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			String id = idName(v);
			if (v instanceof AdapterView) {
				AdapterView<?> a = (AdapterView<?>) v;
				for (int i = 0; i < a.getChildCount(); i++) {
					String row = texts(a.getChildAt(i));
					if (!row.isEmpty()) {
						System.out.println(indent + id + "[row " + (a.getFirstVisiblePosition() + i) + "]: " + row);
					}
				}
				if (a.getCount() == 0) {
					System.out.println(indent + id + ": (empty list)");
				}
				return;
			}
			if (v instanceof TextView && (((TextView) v).length() > 0 || v instanceof EditText)) {
				TextView t = (TextView) v;
				String hint = t.length() == 0 && t.getHint() != null ? " (hint " + quote(t.getHint()) + ")" : "";
				String check = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "";
				System.out.println(indent + id + ": " + quote(t.getText()) + hint + check);
			} else if (v instanceof ImageView && !id.equals("-")) {
				System.out.println(indent + id + " [image]");
			} else if (v.isClickable() && !id.equals("-")) {
				System.out.println(indent + id + " [clickable]");
			}
			for (View c : children(v)) {
				list(c, indent);
			}
		}

		/** The visible texts inside a view, quoted. */
		private static String texts(View v) {
			if (v.getVisibility() != View.VISIBLE) {
				return "";
			}
			if (v instanceof TextView && ((TextView) v).length() > 0) {
				return quote(((TextView) v).getText());
			}
			StringBuilder out = new StringBuilder();
			for (View c : children(v)) {
				String t = texts(c);
				if (!t.isEmpty()) {
					out.append(out.length() > 0 ? " " : "").append(t);
				}
			}
			return out.toString();
		}

		private static String quote(Object text) {
			return "\"" + String.valueOf(text).replace("\n", "\\n") + "\"";
		}

		private static void report(Throwable e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				System.out.println((t == e ? "! " : "! caused by ") + t);
				StackTraceElement[] trace = t.getStackTrace();
				for (int i = 0; i < Math.min(4, trace.length); i++) {
					System.out.println("!   at " + trace[i]);
				}
			}
		}
	}
}
