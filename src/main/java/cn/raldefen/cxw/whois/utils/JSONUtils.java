/*
 * Gson helpers: one shared Gson instance turns JSON into objects of a given class, and a direct
 * tree read pulls the server time out of its answer.
 */
package cn.raldefen.cxw.whois.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.lang.reflect.Modifier;

public class JSONUtils {

	/**
	 * Static fields are filled too (UpdataInfo keeps its values in them); only transient ones are
	 * left out.
	 */
	private static final Gson GSON = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT).create();

	/**
	 * The object that json describes, or null when json is missing or malformed.
	 */
	public static Object parseJSON(Class<?> type, String json) {
		try {
			return GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The server time in seconds from open.gettime's answer {"flag":"true","data":"<seconds>"}.
	 */
	public static long JsonParserServiceTime(String json) {
		// An answer that is not an object, or has no data member, throws here; nothing in this
		// method catches it.
		return JsonParser.parseString(json).getAsJsonObject().get("data").getAsLong();
	}
}
