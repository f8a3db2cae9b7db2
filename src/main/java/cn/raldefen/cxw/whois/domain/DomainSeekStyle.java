/*
 * Holds one static PostInformations array, shared process-wide and never serialized.
 */
package cn.raldefen.cxw.whois.domain;

import java.io.Serializable;

public class DomainSeekStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	public static PostInformations[] PostInformations_data;

}
