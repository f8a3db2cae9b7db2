/*
 * Static entry points for the lookup history, each handing its work to a new DBManage. Every
 * method uses the Context that the one-argument constructor stores in a static field, so that
 * constructor has to run before any of them, and the last Context passed in is shared by all
 * callers.
 */
package cn.raldefen.cxw.whois.database;

import android.content.Context;

import cn.raldefen.cxw.whois.domain.InquireHistory;

import java.util.List;

/**
 * 此类主要针对对数据库的操作
 * 
 */
public class ManageHistory {

	private static DBManage dbManage;
	private static Context context;
	private static InquireHistory inquireHistory;

	public ManageHistory() {
		super();
	}

	public ManageHistory(Context context) {
		super();
		ManageHistory.context = context;
	}

	/**
	 * 保存查询记录
	 * 
	 * @param domain
	 */
	public static boolean saveHistory(String domain) {

		boolean flag = false;
		dbManage = new DBManage(context);
		inquireHistory = new InquireHistory();
		inquireHistory.setDomain(domain);
		// A null or empty domain is skipped and returns false. Otherwise true is returned whatever
		// the update or insert reports, and a domain that is already stored only has its saveTime
		// refreshed.
		if (domain != null && !"".equals(domain)) {
			if (dbManage.checkDomain(domain)) {
				dbManage.updateHistory(inquireHistory);
				flag = true;
			} else {
				dbManage.addHistory(inquireHistory);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 获取所有历史记录
	 */
	public static List<
	InquireHistory> getAllHistory() {

		dbManage = new DBManage(context);

		return dbManage.getAllHistories();
	}

	/**
	 * 分页显示历史记录
	 * 
	 * @param offset
	 * @param maxResult
	 */
	public static List<InquireHistory> getLimitHistory(int offset,int maxResult){
		dbManage = new DBManage(context);
		
		return dbManage.getLimitHistories(offset,maxResult);
	}
	/**
	 * 清空记录
	 */
	public static boolean clearHistory() {

		dbManage = new DBManage(context);

		return dbManage.deleteAllHistory();
	}
}
