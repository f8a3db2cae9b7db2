/*
 * Serializable record of one domain lookup: project and mobile flags, a nested Question,
 * registration and expiry dates, status, message, code, price and template id, all as strings. The
 * question id and text appear both as direct fields and inside projectInfo.
 */
package cn.raldefen.cxw.whois.domain;

import java.io.Serializable;

/*
 * 域名查询结果；tempUserName、QuestionId、Question 为问答使用
 */
public class DomainData implements Serializable {

	public String isProject;
	public Question projectInfo;
	public String isMobile;
	public String domainName;
	public String regDate;
	public String expDate;
	public String domainStatus;
	public String domain;
	public String msg;
	public String code;
	public String price;
	public String templateId;
	public String mobileInfo;
	public String isMobileVerified;
	public String tempUserName;
	public String QuestionId;
	public String Question;



	/**
	 * Builds a summary string that leaves out isProject, projectInfo, isMobile, mobileInfo and
	 * isMobileVerified.
	 */
	@Override
	public String toString() {
		return "DomainData [domainName=" + domainName + ", regDate="
				+ regDate + ", expDate=" + expDate + ", domainStatus="
				+ domainStatus + ", domain=" + domain + ", msg=" + msg
				+ ", code=" + code + ", price=" + price + ", templateId="
				+ templateId + ", tempUserName=" + tempUserName
				+ ", QuestionId=" + QuestionId + ", Question=" + Question
				+ "]";
	}

}
