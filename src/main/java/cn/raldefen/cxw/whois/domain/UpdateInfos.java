/*
 * Pairs a flag with an UpdataInfo whose values are all static.
 */
package cn.raldefen.cxw.whois.domain;

public class UpdateInfos {

	public String flag;
	public UpdataInfo data;

}
