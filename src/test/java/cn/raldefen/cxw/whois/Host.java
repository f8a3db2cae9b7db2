/*
 * Shared test set-up for the Robolectric tests and for Launcher. setUp must run before the main
 * page starts: it swaps in feature flags so that LocalActivityManager works, and on its first call
 * it starts a local WhoisApiServer and points Global.LOCALHOST at it. The other helpers drive the
 * UI as a user would: tap clears the click debounce first, and the waiting helpers idle the main
 * looper while request threads answer.
 */
package cn.raldefen.cxw.whois;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.activity.MainPageActivity;
import cn.raldefen.cxw.whois.activity.QueryResultActivity;
import cn.raldefen.cxw.whois.activity.WhoisSeekActivity;
import cn.raldefen.cxw.whois.global.Global;
import cn.raldefen.cxw.whois.utils.GetCurTime;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import whoisapi.WhoisApiServer;

/**
 * The host set-up that the tests and the launcher share: the LocalActivityManager flag, and the
 * stand-in API server that Global.LOCALHOST points at (once a run, before Contants loads).
 */
public class Host {

	/** Seconds the stand-in's clock runs ahead, so that only server-synced timestamps pass. */
	public static final long CLOCK_OFFSET = 3600;

	/**
	 * One server for the whole run, shared by every test; tests that change its latestVersion or
	 * clockOffset put the old value back, and a stopped server is restarted through startServer.
	 */
	public static WhoisApiServer server;

	public static void setUp() throws Exception {
		// LocalActivityManager fails on SDK 35 under Robolectric unless this flag is off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// FEATURE_FLAGS is a private static field, so reflection replaces it with the fake whose
		// flag is off.
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, flags);
		// LOCALHOST is set only here, so a later startServer must reuse the same port for the
		// address to stay valid.
		if (server == null) {
			startServer(0);
			Global.LOCALHOST = server.address();
		}
	}

	/** Starts the stand-in on the port (0: a free one), offering the app's own version. */
	public static void startServer(int port) throws Exception {
		// The server offers the app's own versionName, so an update check reports the app as
		// current unless a test raises latestVersion.
		String version = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
		server = new WhoisApiServer(port, "stubs/whois.tsv", version);
		server.clockOffset = CLOCK_OFFSET;
	}

	public static MainPageActivity startMain() {
		return Robolectric.buildActivity(MainPageActivity.class).setup().get();
	}

	public static WhoisSeekActivity searchTab(MainPageActivity main) {
		return (WhoisSeekActivity) main.getLocalActivityManager().getActivity("domainseek");
	}

	/** Types the text into the search field and taps the search button. */
	public static void search(WhoisSeekActivity seek, String text) throws Exception {
		((TextView) seek.findViewById(R.id.search_edittext)).setText(text);
		tap(seek.findViewById(R.id.search_button));
	}

	/** The text of a view in a list row (position 0 is the header). */
	public static String rowText(ListView list, int position, int id) {
		// getView with a null convertView builds a fresh row, so the list need not be laid out;
		// trim drops the padding spaces in the row text.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString().trim();
	}

	/** Lets a second pass since the last tap (the app ignores taps within a second). */
	public static void secondLater() throws Exception {
		Field last = GetCurTime.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		// Zero makes the last click look long past, so the next click is not ignored.
		last.setLong(null, 0);
	}

	public static void tap(View view) throws Exception {
		secondLater();
		view.performClick();
	}

	/** The next activity that the app starts, once it has. */
	public static Intent started(Activity activity) throws InterruptedException {
		waitFor("an activity to start", () -> shadowOf(activity).peekNextStartedActivity() != null);
		// getNextStartedActivity also removes the intent, so each call takes one start, and a
		// second call waits for a new one.
		return shadowOf(activity).getNextStartedActivity();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The rows of the whois record screen that the activity started. */
	public static ListView openRecord(Activity from) throws InterruptedException {
		return (ListView) open(QueryResultActivity.class, started(from)).findViewById(R.id.lv_query_result);
	}

	/** The message of the app's own dialog (Dialog_cxw), once one shows. */
	public static String dialogMessage() throws InterruptedException {
		waitFor("a dialog", () -> alertDialog() != null);
		return ((TextView) alertDialog().findViewById(R.id.tv_dialog_msg)).getText().toString();
	}

	/** Taps a button (btn_dialog_ok or btn_dialog_cancel) of the app's dialog that shows. */
	public static void press(int button) throws Exception {
		tap(alertDialog().findViewById(button));
		waitFor("the dialog to close", () -> alertDialog() == null);
	}

	public static Dialog alertDialog() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// Only a showing dialog that has tv_dialog_msg counts, so progress dialogs and dismissed
		// dialogs give null.
		return latest != null && latest.isShowing() && latest.findViewById(R.id.tv_dialog_msg) != null ? latest : null;
	}

	/** Runs the main looper until the condition holds; requests answer on other threads. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline is 15 seconds of real time. Sleeping between checks lets request threads
		// run, and idling the main looper delivers what they posted.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// One last check after the deadline, so a condition met at the very end still passes;
		// otherwise the message names what was awaited.
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}
}
