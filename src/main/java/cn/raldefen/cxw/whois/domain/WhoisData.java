/*
 * Serializable record of a domain, its id, registration time, two whois text fields and a boolean
 * flag.
 */
package cn.raldefen.cxw.whois.domain;

import java.io.Serializable;

public class WhoisData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String domain;
	public String domain_id;
	public String reg_time;
	public String whoisData;
	public String whoisInfo;
	public boolean whoisPegging;

}
