/*
 * Serializable wrapper around a list of WhoisData entries.
 */
package cn.raldefen.cxw.whois.domain;

import java.io.Serializable;
import java.util.List;

public class Whois implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<WhoisData> list;

}
