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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the device's part for a person trying the app: starts the server replacement, runs the app under
 * Robolectric from the launcher activity (or the one named on the command line), follows the activities it
 * starts and finishes, prints the screen on top after each step and reads commands from standard input:
 * type ID TEXT, click ID, item ID N, longitem ID N, swipe ID N, pull ID, back, open ACTIVITY, wait [ms], shot FILE,
 * quit. Like a phone it taps and drags through the window, sends the back key, tells a web view's client that its
 * pages have finished loading, answers the camera and holds a few pictures in the folders the app's pickers list.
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
		/** The activities shown, top last, and the start of each (its request code is -1 when no result is wanted). */
		private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
		private final Map<Activity, IntentForResult> starts = new HashMap<>();
		/** The page each web view was last told it has finished loading. */
		private static final Map<WebView, String> pages = new HashMap<>();
		private Application app;
		private int toasts;

		@Test
		public void run() throws Exception {
			app = RuntimeEnvironment.getApplication();
			String name = System.getProperty("start.activity");
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
			for (String dir : new String[] {"ImageSelector/Pictures", "school/image"}) {
				for (int i = 0; i < colors.length; i++) {
					picture(new File(Environment.getExternalStorageDirectory(), dir + "/photo" + (i + 1) + ".jpg"), colors[i]);
				}
			}
			for (String line = ""; line != null && !line.trim().equals("quit"); line = in.readLine()) {
				try {
					if (stack.isEmpty()) {
						open(new IntentForResult(first(name), -1));
					} else if (!line.trim().isEmpty()) {
						command(line.trim().split("\\s+", 3));
					}
				} catch (Throwable e) {
					report(e);
				}
				try {
					pass(300);
					follow();
					if (!stack.isEmpty()) {
						print();
					}
				} catch (Throwable e) {
					report(e);
				}
				if (stack.isEmpty()) {
					System.out.println("(no activity left: the app has closed)");
					break;
				}
			}
		}

		/** The launcher activity, or the manifest's activity with this simple or full name, else the class of that name. */
		private Intent first(String name) throws Exception {
			PackageManager pm = app.getPackageManager();
			if (name == null) {
				return pm.getLaunchIntentForPackage(app.getPackageName());
			}
			for (ActivityInfo a : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				if (a.name.equals(name) || a.name.endsWith("." + name)) {
					return new Intent().setClassName(app, a.name);
				}
			}
			return new Intent().setClassName(app, name);
		}

		private Activity top() {
			return stack.get(stack.size() - 1).get();
		}

		/** A plain picture of one colour, as a photo on the phone. */
		private static void picture(File file, int color) throws Exception {
			file.getParentFile().mkdirs();
			Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			try (FileOutputStream out = new FileOutputStream(file)) {
				b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}

		/** Shows the started activity over the one on top, as Android would; the camera takes a picture at once. */
		private void open(IntentForResult start) throws Exception {
			Class<? extends Activity> cls;
			Uri output = start.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(start.intent.getAction()) && output != null) {
				picture(new File(output.getPath()), Color.rgb(255, 160, 0));
				shadowOf(top()).receiveResult(start.intent, Activity.RESULT_OK, null);
				System.out.println("(camera: took a picture into " + output.getPath() + ")");
				return;
			}
			try {
				cls = Class.forName(start.intent.getComponent().getClassName()).asSubclass(Activity.class);
			} catch (Exception e) {
				System.out.println("(no activity of the app for " + start.intent + ")");
				return;
			}
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null) {
				below.pause();
			}
			stack.add(Robolectric.buildActivity(cls, new Intent(start.intent)).setup());
			starts.put(top(), start);
			if (below != null) {
				below.stop();
			}
		}

		/** Shows what the app started and removes what finished, handing results down, until nothing changes. */
		private void follow() throws Exception {
			for (boolean changed = true; changed && !stack.isEmpty();) {
				// starts through any context, activity or not, land in the instrumentation's one list
				List<IntentForResult> started = new ArrayList<>();
				for (IntentForResult s; (s = shadowOf(top()).getNextStartedActivityForResult()) != null;) {
					started.add(0, s);
				}
				shadowOf(app).clearNextStartedActivities();
				for (IntentForResult s : started) {
					open(s);
				}
				changed = !started.isEmpty() | load(top().getWindow().getDecorView());
				for (int i = stack.size() - 1; i >= 0; i--) {
					ActivityController<? extends Activity> c = stack.get(i);
					if (c.get().isFinishing()) {
						boolean wasTop = i == stack.size() - 1;
						IntentForResult start = starts.remove(c.get());
						stack.remove(i);
						if (wasTop) {
							c.pause();
						}
						if (start.requestCode >= 0 && i > 0) {
							shadowOf(stack.get(i - 1).get()).receiveResult(start.intent, shadowOf(c.get()).getResultCode(),
									shadowOf(c.get()).getResultIntent());
						}
						if (wasTop && !stack.isEmpty()) {
							stack.get(stack.size() - 1).restart().resume();
						}
						if (wasTop) {
							c.stop();
						}
						c.destroy();
						changed = true;
					}
				}
				if (changed) {
					pass(50);
				}
			}
		}

		/** Tells each web view's client, once, that the new page it was asked to load (not a javascript: call) has finished. */
		private static boolean load(View v) {
			boolean loaded = false;
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				loaded |= load(((ViewGroup) v).getChildAt(i));
			}
			String url = v instanceof WebView ? shadowOf((WebView) v).getLastLoadedUrl() : null;
			if (url != null && !url.startsWith("javascript:") && !url.equals(pages.get(v))
					&& shadowOf((WebView) v).getWebViewClient() != null) {
				pages.put((WebView) v, url);
				shadowOf((WebView) v).getWebViewClient().onPageFinished((WebView) v, url);
				loaded = true;
			}
			return loaded;
		}

		/**
		 * Lets ms pass: the main looper's clock moves on while background threads really run, and the screen is
		 * drawn as a display does, so that scrolls which move on when drawn (a pager's) go on.
		 */
		private void pass(long ms) throws InterruptedException {
			for (long t = 0; t < ms; t += 50) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				if (!stack.isEmpty()) {
					draw(top().getWindow().getDecorView());
				}
			}
		}

		private static Bitmap draw(View root) {
			Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(b));
			return b;
		}

		private void command(String[] w) throws Exception {
			String id = w.length > 1 ? w[1] : "";
			switch (w[0]) {
			case "type":
				EditText edit = (EditText) find(id, EditText.class);
				if (edit != null) {
					edit.setText(w.length > 2 ? w[2] : "");
				}
				break;
			case "click":
				View v = find(w.length > 2 ? id + " " + w[2] : id, View.class);
				if (v != null && v.isClickable()) {
					v.performClick();
				} else if (v != null) {
					// a finger on the view's centre, scrolled into sight: whichever view takes taps there gets it
					v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
					int[] at = new int[2];
					v.getLocationInWindow(at);
					drag(v.getRootView(), at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2, 0, 0);
				}
				break;
			case "swipe":
			case "pull":
				AdapterView<?> list = (AdapterView<?>) find(id, AdapterView.class);
				View target = list == null || w[0].equals("pull") ? list
						: list.getChildAt(Integer.parseInt(w[2]) - list.getFirstVisiblePosition());
				if (list != null && target == null) {
					System.out.println("! " + id + " shows no row " + w[2]);
				} else if (target != null) {
					int[] at = new int[2];
					target.getLocationInWindow(at);
					if (w[0].equals("swipe")) { // leftward across the row
						drag(target.getRootView(), at[0] + target.getWidth() * 9 / 10, at[1] + target.getHeight() / 2, -target.getWidth() * 8 / 10, 0);
					} else { // downward from the list's top
						drag(target.getRootView(), at[0] + target.getWidth() / 2, at[1] + 5, 0, 300);
					}
				}
				break;
			case "item":
			case "longitem":
				AdapterView<?> a = (AdapterView<?>) find(id, AdapterView.class);
				int n = w.length > 2 ? Integer.parseInt(w[2]) : -1;
				if (a != null && (n < 0 || n >= a.getCount())) {
					System.out.println("! " + id + " has no row " + n);
				} else if (a != null) {
					View row = a.getChildAt(n - a.getFirstVisiblePosition());
					row = row != null ? row : a.getAdapter().getView(n, null, a);
					if (w[0].equals("item") && row.hasOnClickListeners()) {
						row.performClick(); // a row that takes its own taps, as a list's load-more footer
					} else if (w[0].equals("item")) {
						a.performItemClick(row, n, a.getItemIdAtPosition(n));
					} else if (a.getOnItemLongClickListener() != null) {
						a.getOnItemLongClickListener().onItemLongClick(a, row, n, a.getItemIdAtPosition(n));
					}
				}
				break;
			case "back":
				if (dialog() != null) {
					dialog().dismiss();
				} else if (popup() != null) {
					popup().dismiss();
				} else {
					for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
						top().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0));
					}
				}
				break;
			case "open":
				// as "am start" on a device: the named activity over the one on top
				open(new IntentForResult(first(id), -1));
				break;
			case "wait":
				pass(w.length > 1 ? Long.parseLong(id) : 3000);
				break;
			case "shot":
				Bitmap b = draw(windows().values().iterator().next());
				try (FileOutputStream out = new FileOutputStream(id)) {
					b.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("(saved " + id + ", " + b.getWidth() + "x" + b.getHeight() + ")");
				break;
			default:
				System.out.println("! commands: type ID TEXT, click ID, item ID N, longitem ID N, swipe ID N, pull ID, back, open ACTIVITY, wait [ms], shot FILE, quit");
			}
		}

		/** A finger put down at x, y in the window, moved by dx, dy in ten steps and lifted: a tap when both are 0. */
		private static void drag(View window, float x, float y, float dx, float dy) {
			long down = SystemClock.uptimeMillis();
			window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= (dx == 0 && dy == 0 ? 0 : 10); i++) {
				window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
			}
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		}

		/** The showing dialog of the top activity, or null. */
		private Dialog dialog() {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && onTop(d.getContext()) ? d : null;
		}

		/** The showing popup of the top activity, or null. */
		private PopupWindow popup() {
			PopupWindow p = shadowOf(app).getLatestPopupWindow();
			return p != null && p.isShowing() && onTop(p.getContentView().getContext()) ? p : null;
		}

		private boolean onTop(Context c) {
			while (c instanceof ContextWrapper && !(c instanceof Activity)) {
				c = ((ContextWrapper) c).getBaseContext();
			}
			return c == top();
		}

		/** The windows of the top activity by name, uppermost first: a dialog, a popup, the activity's own (""). */
		private Map<String, View> windows() {
			Map<String, View> out = new LinkedHashMap<>();
			if (dialog() != null) {
				out.put("dialog", dialog().getWindow().getDecorView());
			}
			if (popup() != null) {
				out.put("popup", popup().getContentView().getRootView());
			}
			out.put("", top().getWindow().getDecorView());
			return out;
		}

		/** The visible view of this type with this id name (or, for a view without one, this text), in the uppermost window that has one; else says so. */
		private View find(String id, Class<? extends View> type) {
			for (View w : windows().values()) {
				View v = find(w, id);
				if (type.isInstance(v)) {
					return v;
				}
			}
			System.out.println("! no " + type.getSimpleName() + " " + id + " here");
			return null;
		}

		private static View find(View v, String id) {
			if (v.getVisibility() != View.VISIBLE) {
				return null;
			}
			View found = id.equals(idName(v)) || v instanceof TextView && id.equals(((TextView) v).getText().toString()) ? v : null;
			for (View c : children(v)) {
				found = found != null ? found : find(c, id);
			}
			return found;
		}

		/** The children of a group, but not those laid out beside it (a pager's other pages). */
		private static List<View> children(View v) {
			List<View> out = new ArrayList<>();
			ViewGroup g = v instanceof ViewGroup ? (ViewGroup) v : null;
			for (int i = 0; g != null && i < g.getChildCount(); i++) {
				View c = g.getChildAt(i);
				if (c.getWidth() == 0 || c.getRight() > g.getScrollX() && c.getLeft() < g.getScrollX() + g.getWidth()) {
					out.add(c);
				}
			}
			return out;
		}

		private static String idName(View v) {
			try {
				return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				return "-";
			}
		}

		private void print() {
			System.out.println("== " + top().getClass().getSimpleName() + " ==");
			List<Toast> shown = shadowOf(app).getShownToasts();
			for (; toasts < shown.size(); toasts++) {
				Toast t = shown.get(toasts);
				System.out.println("toast: " + (t.getView() != null ? texts(t.getView())
						: quote(ReflectionHelpers.getField(Shadow.extract(t), "text"))));
			}
			for (Map.Entry<String, View> w : windows().entrySet()) {
				System.out.print(w.getKey().isEmpty() ? "" : w.getKey() + ":\n");
				list(w.getValue(), w.getKey().isEmpty() ? "" : "  ");
			}
		}

		/** One line per visible view that shows text, an image or takes clicks; one line per list row. */
		private static void list(View v, String indent) {
			String id = idName(v);
			if (v.getVisibility() != View.VISIBLE) {
				return;
			} else if (v instanceof AdapterView) {
				AdapterView<?> a = (AdapterView<?>) v;
				for (int i = 0; i < a.getChildCount(); i++) {
					String row = texts(a.getChildAt(i));
					row = row.isEmpty() ? images(a.getChildAt(i)).trim() : row;
					if (!row.isEmpty()) {
						System.out.println(indent + id + "[row " + (a.getFirstVisiblePosition() + i) + "]: " + row);
					}
				}
				if (a.getCount() == 0) {
					System.out.println(indent + id + ": (empty list)");
				} else if (a.getLastVisiblePosition() < a.getCount() - 1) {
					System.out.println(indent + id + ": rows " + (a.getLastVisiblePosition() + 1) + ".." + (a.getCount() - 1) + " below");
				}
				return;
			} else if (v instanceof WebView) {
				System.out.println(indent + id + " [page " + pages.get(v) + "]");
			} else if (v instanceof TextView && (((TextView) v).length() > 0 || v instanceof EditText)) {
				TextView t = (TextView) v;
				String hint = t.length() == 0 && t.getHint() != null ? " (hint " + quote(t.getHint()) + ")" : "";
				String check = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "";
				System.out.println(indent + id + ": " + quote(t.getText()) + hint + check);
			} else if (!id.equals("-") && (v instanceof ImageView || v.isClickable())) {
				System.out.println(indent + id + (v instanceof ImageView ? " [image" + drawable((ImageView) v) + "]" : " [clickable]"));
			}
			for (View c : children(v)) {
				list(c, indent);
			}
		}

		/** " NAME" of the drawable resource an image shows, or "". */
		private static String drawable(ImageView v) {
			int res = v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
			return res <= 0 ? "" : " " + v.getResources().getResourceEntryName(res);
		}

		/** The visible images inside a view, as " [image NAME]" each (NAME for a resource). */
		private static String images(View v) {
			if (v.getVisibility() != View.VISIBLE) {
				return "";
			}
			String out = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? " [image" + drawable((ImageView) v) + "]" : "";
			for (View c : children(v)) {
				out += images(c);
			}
			return out;
		}

		/** The visible texts inside a view, quoted. */
		private static String texts(View v) {
			if (v.getVisibility() != View.VISIBLE) {
				return "";
			} else if (v instanceof TextView && ((TextView) v).length() > 0) {
				return quote(((TextView) v).getText());
			}
			StringBuilder out = new StringBuilder();
			for (View c : children(v)) {
				String t = texts(c);
				out.append(out.length() > 0 && !t.isEmpty() ? " " : "").append(t);
			}
			return out.toString();
		}

		private static String quote(Object text) {
			return "\"" + String.valueOf(text).replace("\n", "\\n") + "\"";
		}

		/** The exception and its causes, each with the top of its stack. */
		private static void report(Throwable e) {
			for (Throwable t = e; t != null; t = t.getCause()) {
				System.out.println((t == e ? "! " : "! caused by ") + t);
				for (int i = 0; i < Math.min(4, t.getStackTrace().length); i++) {
					System.out.println("!   at " + t.getStackTrace()[i]);
				}
			}
		}
	}
}
