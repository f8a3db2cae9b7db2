/*
 * Keeps one process-wide list of activities that callers register with addActivity and later close
 * together with toBottom. The instance is made lazily on the first getInstance call, and
 * activities stay in the list until toBottom finishes them.
 */
package cn.raldefen.cxw.whois.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the search tab and the result screens opened from it, so that one back press can return
 * to the main page.
 */
public class ExitApplication {

	private static ExitApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Closes every result screen held; the tabs embedded in the main page stay as they are.
	 */
	public void toBottom() {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// Embedded tabs report isChild() as true, so they are skipped and stay in the list;
			// removing through the iterator avoids a ConcurrentModificationException during the
			// walk.
			if (!activity.isChild()) {
				activity.finish();
				it.remove();
			}
		}
	}
}
