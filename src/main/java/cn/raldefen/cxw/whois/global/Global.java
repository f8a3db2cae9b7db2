/*
 * Process-wide mutable static settings: app key, server base URL, timeout, page size, query result
 * flags and a PostInformation slot that any code can read or overwrite.
 */
package cn.raldefen.cxw.whois.global;

import cn.raldefen.cxw.whois.domain.PostInformation;

public class Global {

	public static String APPKEY = "YOUR_APP_KEY";
	// 服务器地址
	public static String LOCALHOST = "https://api.example/";

	/**
	 * ConnectManager uses its own hard-coded 15000 timeouts rather than this value.
	 */
	public static int TIMEOUT = 10 * 1000;// 超时时间

	public static long exitTime = 0;

	public static int getTime = 0;// 获取时间误差

	public static int PAGESIZE = 15;// 分页条数
	// 1.注册查询返回结果
	public static int FLAG = 0;// (0：可以注册，1，不能注册)
	// 2.钉钉查询返回结果
	public static int FLAGPEG = 0;// (0：可以注册，1，不能注册)
	public static int ISJUMP = 0; // (0:未从域名控制面板跳转,1:从域名控制面板来的跳转)
	public static int ISCHECKS = 1; // 2个checkbox按钮的状态 1:为选中，0：为非选中状态
	
	public static int FIRST = 1;//是不是第一次装

	public static PostInformation peggingData;

}
