/*
 * Version-update details held in static fields, so every instance reads and writes the same
 * values. Static fields are not serialized, so a serialized UpdataInfo carries none of them.
 * Accessors exist only for ver_name, Url and Description; getDescription returns the String as a
 * CharSequence.
 */
package cn.raldefen.cxw.whois.domain;

import java.io.Serializable;

public class UpdataInfo implements Serializable {
	public static final long serialVersionUID = 1L;
	public static String ver_name;
	public static String Url;
	public static String Description;
	public static String a_id;
	public static String app_name;
	public static String apk_name;
	public static String ver_code;

	public void setVersion(String text) {
		ver_name = text;
	}

	public String getVersion() {
		return ver_name;
	}

	public void setUrl(String text) {
		Url = text;
	}

	public String getUrl() {
		return Url;
	}

	public void setDescription(String text) {
		Description = text;
	}

	public CharSequence getDescription() {
		return Description;
	}

	@Override
	public String toString() {
		return "UpdataInfo [ver_name=" + ver_name + ",Url=" + Url
				+ ",Description=" + Description + ",  a_id=" + a_id
				+ ", app_name=" + app_name + ", apk_name=" + apk_name
				+ ",ver_code=" + ver_code + "]";
	}

}
