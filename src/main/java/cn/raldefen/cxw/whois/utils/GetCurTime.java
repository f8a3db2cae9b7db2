/*
 * Time helpers: server-adjusted current time, a time thirty days ahead, and a one-second
 * repeat-click guard.
 */
package cn.raldefen.cxw.whois.utils;

import android.util.Log;

public class GetCurTime {

	private static long lastClickTime;
	public static String getCurTime() {
		return TimeCheck.GetValiditysTime();
	}
	public static String getAfterTime() {
		Log.i("30天的毫秒数", "2592000000");
		// 当前时间加 30 天，单位为秒
		long afterTime = (System.currentTimeMillis() + (long)60 * 60 * 24 * 30 *1000)/1000;
		Log.i("afterTime", afterTime + "");
		return afterTime + "";
	}
	
	public static boolean isRepeatClick() {
		boolean flag=false;
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// Only accepted clicks move lastClickTime; taps at 0, 600 and 1200 ms return false, true,
		// false.
		if (0 < timeD && timeD < 1000) {
			flag=true;
		}else{
			lastClickTime = currentTime;
		}
		return flag;
	}
}
