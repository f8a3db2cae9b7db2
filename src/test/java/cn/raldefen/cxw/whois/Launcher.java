/*
 * Runnable entry point that starts the app as the system would and prints what its first screen
 * shows. main runs the nested Start test through JUnitCore, prints any failure traces and exits
 * with 0 on success or 1 otherwise. Start prepares the host with Host.setUp, builds the launcher
 * activity from the package's launch intent and reads the views of the page and of its embedded
 * tab.
 */
package cn.raldefen.cxw.whois;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.net.Contants;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host, against the stand-in API server: the launcher
 * activity that the manifest names, as Android starts it, then prints what its first screen shows.
 */
public class Launcher {

	public static void main(String[] args) {
		// Start goes through JUnitCore so that RobolectricTestRunner sets up the Android
		// environment around it.
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void start() throws Exception {
			Host.setUp();
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The activity class comes from the manifest's launcher entry rather than being named
			// here; the cast to ActivityGroup below throws if that activity does not host tabs.
			Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityGroup page = (ActivityGroup) Robolectric.buildActivity(main, launch).setup().get();
			// The tab currently shown inside the page; its views, not the page's, hold the search
			// field and the mode buttons.
			Activity tab = page.getLocalActivityManager().getCurrentActivity();
			System.out.println("API: " + Contants.HOST);
			System.out.println("Started " + main.getSimpleName() + " with " + tab.getClass().getSimpleName() + " embedded");
			System.out.println("Title: " + ((TextView) page.findViewById(R.id.tv_title)).getText());
			System.out.println("Search field hint: " + ((TextView) tab.findViewById(R.id.search_edittext)).getHint());
			System.out.println("Modes: " + ((Button) tab.findViewById(R.id.Radio_whois_search)).getText() + " / "
					+ ((Button) tab.findViewById(R.id.Radio_whois_pegging)).getText());
			System.out.println("Tabs: " + ((Button) page.findViewById(R.id.btn_domainSeek)).getText() + " | "
					+ ((Button) page.findViewById(R.id.btn_history)).getText() + " | "
					+ ((Button) page.findViewById(R.id.btn_more)).getText());
		}
	}
}
