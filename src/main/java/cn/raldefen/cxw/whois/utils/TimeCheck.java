/*
 * Keeps a server-minus-local time lag in seconds so that callers get a server-adjusted clock
 * without asking the server each time. GetValiditysTime returns local time plus the stored lag and
 * syncs again when there is no start time, when more than 300 seconds have passed, or when the
 * local clock has gone backwards. All state is static and shared by every caller; CheckConNet
 * needs a context set earlier through the Context constructor.
 */
package cn.raldefen.cxw.whois.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.raldefen.cxw.whois.global.Global;
import cn.raldefen.cxw.whois.net.ConnectManager;
import cn.raldefen.cxw.whois.net.Contants;

import java.util.HashMap;

public class TimeCheck extends BroadcastReceiver{
	/**
	 * Set only by TimeCheck(Context); CheckConNet reads it.
	 */
	private static Context context;
	private static String json;
	public static long jetLag;   //服务器时间和当前时间的差值
	/**
	 * Two keys: "startTime", the local seconds at the last successful sync or null, and "JetLag",
	 * the lag in effect.
	 */
	public static HashMap<String,Long>  startTimeAndJetLag  = new HashMap<String,Long>();
	private static long serviceTime = 0;
	private static long localTime = 0;
	private static ConnectManager conn = new ConnectManager("0");
	public TimeCheck() {
		super();
	}
	public TimeCheck(Context context) {
		TimeCheck.context = context;
	}

	/**时间差*/
	public static long GetJetLag(){
		// The server is queried first, so localTime holds the reading taken after the fetch, which
		// InitTimeDate stores as the start time; for example, server 5000 and local 4990 give a
		// lag of 10.
		jetLag = GetServiceTime() - GetLocalTime();
		return jetLag;
	}
	
	/**
	 * 获取服务器时间
	 * */
	public static long GetServiceTime() {
		try {
			json=conn.getMyJSON(Contants.GETSERVICETIME_URL);
			
			System.out.println("---------------time-------------------------------------------");
			System.out.println(json);
			serviceTime = JSONUtils.JsonParserServiceTime(json);
			
			Log.i("TIME", String.valueOf(serviceTime));
			
			// Parsing runs before this, so if it throws, the catch below sets getTime to 0.
			if(json==null){
				Global.getTime = 0;
			}else{
				Global.getTime = 1;
			}
		} catch (Exception e) {
			// No answer: the server time is estimated from the last lag (none before the first
			// success), and getTime 0 has the next call sync again.
			Global.getTime = 0;
			serviceTime = GetLocalTime() + jetLag;
			e.printStackTrace();
		}
		return serviceTime;
	}

	
	/**
	 * 获取当前时间
	 * */
	public static long GetLocalTime() {
		// Seconds, not milliseconds; also updates the shared localTime.
		localTime = (System.currentTimeMillis()/1000);
		return localTime;
	}
	
	/**
	 * 检查网络
	 * */
	public static boolean CheckConNet(){ 
	
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		if(conMgr != null){ 
			NetworkInfo networkinfo = conMgr.getActiveNetworkInfo(); 
			// False when there is no active network or it is not available.
			if(networkinfo == null || !networkinfo.isAvailable()){
				return false; 
			}else{ 
				return true; 
			} 
	
		} 
	
		return false; 
	
	}
	
	
	/**
	 * 初始化开始时间和时间差
	 * */
	public static void InitTimeDate() {
		GetJetLag();
		// A failed sync keeps no start time, so the next call syncs again.
		startTimeAndJetLag.put("startTime", Global.getTime == 1 ? localTime : null);
		startTimeAndJetLag.put("JetLag", jetLag);
	}
	
	/**
	 * 返回有效时间
	 * */
	
	public static String GetValiditysTime() {
		System.out.println("---------------%%%%%%%%%%%%%%%%%%%%-------------%%%%%%%%%%%%%%%%%%%----------------------------");
		System.out.println("本地TIME"+ String.valueOf(GetLocalTime()));
		System.out.println("本地第一次保存的时间" + String.valueOf(startTimeAndJetLag.get("startTime")));
		System.out.println("时间差" + String.valueOf(startTimeAndJetLag.get("JetLag")));
		// 超过 5 分钟或本地时间回拨时重新同步
		if(startTimeAndJetLag.get("startTime") == null || startTimeAndJetLag.get("startTime") == null|| GetLocalTime() - startTimeAndJetLag.get("startTime")>  300 || GetLocalTime() - startTimeAndJetLag.get("startTime") < 0  ){
				InitTimeDate();
			}
		return String.valueOf(ValidityTime());
	}
	
	
	
	/**有效时间*/
	public static long ValidityTime(){
		// Needs the "JetLag" key, which GetValiditysTime ensures by syncing first; for example,
		// local 4995 plus a lag of 10 gives 5005.
		return GetLocalTime() + startTimeAndJetLag.get("JetLag");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
