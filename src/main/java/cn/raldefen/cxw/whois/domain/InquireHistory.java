/*
 * Plain holder for one saved lookup, filled through its setters and read back for the history
 * list; both fields stay null until set.
 */
package cn.raldefen.cxw.whois.domain;

/**
 * One saved lookup: the domain and when it was saved (yyyy-MM-dd HH:mm:ss).
 */
public class InquireHistory {

	private String domain;
	private String saveTime;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
}
