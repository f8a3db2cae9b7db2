/*
 * Serializable record of a domain's registration details, name servers, contact, status, code and
 * message strings, plus per-engine counts in sougo, sou, baidu and google. Several fields come in
 * two spellings, such as reg_time and RegTime, or domain and Domain.
 */
package cn.raldefen.cxw.whois.domain;

import java.io.Serializable;

public class PostInformations implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	public String domain;
	public String whoisMsg;
	public String domain_id;
	public String WhoisServer;
	public String ExpTime;
	public String reg_time;
	public String Status;
	public String RegTime;
	public String RegStatus;
	public String SectionID;
	public String Registar;
	public String Domain;
	public String UpTime;
	public String Regname;
	public String NameServer;
	public String RegOrg;
	public String Message;
	public String Email;
	public String Code;
	public String sum;
	// 搜狗
	public String sougo;
	// 360收录
	public String sou;
	// 百度收录
	public String baidu;
	// google收录
	public String google;

	/**
	 * Builds a string from only name and whoisMsg; every other field is left out.
	 */
	@Override
	public String toString() {
		return "PostInformations [name=" + name + ", whoisMsg=" + whoisMsg
				+ "]";
	}

}
