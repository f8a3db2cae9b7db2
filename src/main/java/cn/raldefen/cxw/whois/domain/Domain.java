/*
 * Serializable holder of a flag string and a DomainData array.
 */
package cn.raldefen.cxw.whois.domain;

import java.io.Serializable;

public class Domain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String flag;

	public DomainData[] data;

}
