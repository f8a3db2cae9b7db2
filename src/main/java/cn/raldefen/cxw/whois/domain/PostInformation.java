/*
 * Serializable holder of a flag and a PostInformations array.
 */
package cn.raldefen.cxw.whois.domain;

import java.io.Serializable;

public class PostInformation implements Serializable {

	private static final long serialVersionUID = 1L;
	public PostInformations[] data;
	public String flag;

}
