/*
 * Request URL templates under HOST for String.format. The %s arguments go in order: token,
 * timestamp, domain, suffix for domain search; token, timestamp, domain for whois; token,
 * timestamp, content, email for feedback; timestamp, domain, id, num, flag for the contrary query;
 * timestamp for version update. String.format does not URL-encode these values.
 */
package cn.raldefen.cxw.whois.net;

import cn.raldefen.cxw.whois.global.Global;

public class Contants {

	/**
	 * Copied when this class initializes, so later changes to Global.LOCALHOST or Global.APPKEY
	 * leave these URLs unchanged.
	 */
	public final static String LOCALHOST = Global.LOCALHOST;

	public final static String HOST = LOCALHOST + "rest/";

	// 获取服务器时间或者获取误差
	public final static String GETSERVICETIME_URL = HOST + "?appkey=" + Global.APPKEY + "&timestamp=1368772371&method=open.gettime";

	// 域名搜索查询--前缀
	public final static String DOMIAN_SEARCH = HOST
			+ "?token=%s"
			+ "&appkey="
			+ Global.APPKEY
			+ "&timestamp=%s&method=domain.domainRegistQuery&domain=%s&suffix=%s";

	// whois查询--前缀
	public final static String INDEXTWHOIS_GET = HOST + "?token=%s"
			+ "&appkey=" + Global.APPKEY
			+ "&timestamp=%s&method=whoiscxw.whoisrecord&domain=%s";

	// 意见反馈
	public final static String ADDFEEDBACK = HOST + "?token=%s" + "&appkey="
			+ Global.APPKEY
			+ "&timestamp=%s&method=feedback.addFeedback&content=%s"
			+ "&email=%s";

	// 反查询
	public final static String CONTRARYQUERY = HOST + "?appkey="
			+ Global.APPKEY
			+ "&timestamp=%s&method=whoiscxw.contraryquery&domain=%s&id=%s&num=%s"
			+ "&flag=%s";
	// 版本更新
	public final static String VersionUpdate = HOST + "?appkey="
			+ Global.APPKEY
			+ "&timestamp=%s&method=androidversion.getLastVersion";

}
