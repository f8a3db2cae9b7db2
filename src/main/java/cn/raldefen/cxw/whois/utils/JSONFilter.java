/*
 * Callback that receives a JSON string through onJSONFilted.
 */
package cn.raldefen.cxw.whois.utils;

public interface JSONFilter {
	public void onJSONFilted(String json);
}
