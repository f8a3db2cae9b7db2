/*
 * Robolectric tests of the More tab: sending and refusing feedback, the about screen's phone
 * dialog, and the update check against the shared WhoisApiServer. setUp opens the tab, and screens
 * launched from it are started from the main page and built with Host.open. Tests that change the
 * server's version, or stop the server, restore it in finally, because the server lives for the
 * whole run.
 */
package cn.raldefen.cxw.whois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.activity.AboutActivity;
import cn.raldefen.cxw.whois.activity.FeedBackActivity;
import cn.raldefen.cxw.whois.activity.MainPageActivity;
import cn.raldefen.cxw.whois.activity.MoreActivity;
import cn.raldefen.cxw.whois.global.Global;

import java.io.File;
import java.net.URI;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private MainPageActivity main;
	private MoreActivity more;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		main = Host.startMain();
		Host.tap(main.findViewById(R.id.btn_more));
		more = (MoreActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private FeedBackActivity openFeedback() throws Exception {
		Host.tap(more.findViewById(R.id.Linear_more_feedback));
		// The tab lives inside the main page, so the start is recorded on main rather than on the
		// tab.
		return Host.open(FeedBackActivity.class, Host.started(main));
	}

	private void send(FeedBackActivity feedback, String content, String email) throws Exception {
		((TextView) feedback.findViewById(R.id.et_context)).setText(content);
		((TextView) feedback.findViewById(R.id.et_email)).setText(email);
		Host.tap(feedback.findViewById(R.id.btn_send));
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		FeedBackActivity feedback = openFeedback();
		// The server keeps all feedback of the run, so the new entry is found at the old size
		// rather than at index zero.
		int before = Host.server.feedback.size();
		send(feedback, "查询很快 谢谢", "user@example.com");
		Host.waitFor("the answer", feedback::isFinishing);
		assertEquals("感谢您的反馈，我们会尽快处理！", ShadowToast.getTextOfLatestToast());
		String[] kept = Host.server.feedback.get(before);
		// The app wraps the text with a device description and the client version in parentheses;
		// the middle depends on the device, so only the two ends are fixed.
		assertTrue(kept[0], kept[0].startsWith("查询很快 谢谢(Android设备：") && kept[0].endsWith(",客户端版本1.0)"));
		assertEquals("user@example.com", kept[1]);
	}

	@Test
	public void feedbackIsRefusedWhenEmptyOrBadEmail() throws Exception {
		FeedBackActivity feedback = openFeedback();
		int before = Host.server.feedback.size();
		send(feedback, "", "user@example.com");
		// Read without waiting: the empty-content refusal is already shown when the tap returns.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		send(feedback, "内容", "not-an-email");
		// The bad-email refusal is awaited rather than read at once; either way the server's list
		// must not grow.
		Host.waitFor("the refusal", () -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, Host.server.feedback.size());
		Host.tap(feedback.findViewById(R.id.btn_back));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutCallsTheServicePhone() throws Exception {
		Host.tap(more.findViewById(R.id.Linear_more_about));
		AboutActivity about = Host.open(AboutActivity.class, Host.started(main));
		Host.tap(about.findViewById(R.id.ll_service_phone));
		assertEquals("拨打客服电话:4006-000-000", Host.dialogMessage());
		Host.press(R.id.btn_dialog_ok);
		// Read without waiting: the call intent is already recorded once the dialog has closed.
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4006-000-000"), call.getData());
		Host.tap(about.findViewById(R.id.back));
		assertTrue(about.isFinishing());
	}

	private void checkForUpdate() throws Exception {
		Host.tap(more.findViewById(R.id.Linear_more_update));
	}

	@Test
	public void updateCheckReportsLatestOrFailure() throws Exception {
		checkForUpdate();
		Host.waitFor("the answer", () -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		// The port is kept so that the restart in finally serves the address Global.LOCALHOST
		// already holds.
		int port = URI.create(Host.server.address()).getPort();
		Host.server.stop();
		try {
			checkForUpdate();
			Host.waitFor("the failure", () -> "获取服务器版本信息失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Host.startServer(port);
		}
	}

	@Test
	public void newVersionDownloadsAndInstalls() throws Exception {
		String current = Host.server.latestVersion;
		// Any version above the app's own makes the check offer an update.
		Host.server.latestVersion = "2.0";
		try {
			checkForUpdate();
			Host.waitFor("the update dialog", () -> Host.alertDialog() != null);
			assertEquals("有新版本发布了",
					((TextView) Host.alertDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
			Host.press(R.id.btn_dialog_ok);
			Intent install = Host.started(main);
			File apk = new File(Environment.getExternalStorageDirectory(), "Ename_CXW.apk");
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(apk), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// Opening the saved file as a zip and finding version.txt shows that a real archive
			// from the server was written.
			try (ZipFile zip = new ZipFile(apk)) {
				assertTrue(zip.getEntry("version.txt") != null);
			}
		} finally {
			Host.server.latestVersion = current;
		}
	}

	@Test
	public void firstStartOffersNewVersionAndCancelIsKept() throws Exception {
		String current = Host.server.latestVersion;
		Host.server.latestVersion = "2.0";
		// With FIRST set to 1, the main page checks for updates by itself when it starts.
		Global.FIRST = 1;
		try {
			Host.startMain();
			Host.waitFor("the update dialog", () -> Host.alertDialog() != null);
			Host.press(R.id.btn_dialog_cancel);
			// Cancelling is remembered as the string false under autoUpdate in the default
			// preferences.
			assertEquals("false", PreferenceManager.getDefaultSharedPreferences(main).getString("autoUpdate", null));
		} finally {
			Host.server.latestVersion = current;
		}
	}
}
