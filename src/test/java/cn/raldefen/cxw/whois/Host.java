package cn.raldefen.cxw.whois;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import cn.raldefen.cxw.whois.global.Global;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import whoisapi.WhoisApiServer;

/**
 * The host set-up that the tests and the launcher share: the LocalActivityManager flag, and the
 * stand-in API server that Global.LOCALHOST points at (once a run, before Contants loads).
 */
public class Host {

	/** Seconds the stand-in's clock runs ahead, so that only server-synced timestamps pass. */
	public static final long CLOCK_OFFSET = 3600;

	public static WhoisApiServer server;

	public static void setUp() throws Exception {
		// LocalActivityManager fails on SDK 35 under Robolectric unless this flag is off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, flags);
		if (server == null) {
			String version = RuntimeEnvironment.getApplication().getPackageManager()
					.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
			server = new WhoisApiServer(0, "stubs/whois.tsv", version);
			server.clockOffset = CLOCK_OFFSET;
			Global.LOCALHOST = server.address();
		}
	}

	/** Runs the main looper until the condition holds; requests answer on other threads. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}
}
