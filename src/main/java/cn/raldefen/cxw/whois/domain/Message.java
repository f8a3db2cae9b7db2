/*
 * Plain pair of a flag string and a data string; not Serializable.
 */
package cn.raldefen.cxw.whois.domain;

public class Message {

	public String flag;

	public String data;

}
