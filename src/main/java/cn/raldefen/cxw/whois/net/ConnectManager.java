/*
 * Runs HTTP requests through a new Apache HttpClient per call, each with 15000 ms connect and
 * socket timeouts. getJSON and postJSON run on a new thread and pass the body or exception to the
 * JSON listener through the Handler made by the no-arg constructor. The listener must be set
 * before the call, or the result is dropped. getMyJSON, postJson01 and requestFile block the
 * caller; requestFile reports progress to the file listener on the calling thread.
 */
package cn.raldefen.cxw.whois.net;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ConnectManager {
	private JSONListener jsonListener;
	private FileListener listener;
	private Handler handler;

	/**
	 * Chainable form-field map in which a repeated key replaces its old value. Example:
	 * newAdd("a","1").add("b","2") gives {a=1, b=2}; a later newAdd("c","3") leaves only {c=3}.
	 */
	public static class PostParams {
		private HashMap<String, String> ps = new HashMap<String, String>();

		public PostParams newAdd(String key, String value) {
			ps.clear();
			ps.put(key, value);
			return this;
		}

		public PostParams add(String key, String value) {
			ps.put(key, value);
			return this;
		}

		/**
		 * Returns the map field itself, so later add or newAdd calls change what the caller holds.
		 */
		public HashMap<String, String> getParams() {
			return ps;
		}
	}

	/**
	 * Leaves handler unset; only the no-arg constructor creates the Handler the async methods post
	 * through.
	 */
	public ConnectManager(String url) {

	}

	/**
	 * The Handler binds to the constructing thread's Looper, so callbacks run on that thread; a
	 * thread without a Looper makes this throw.
	 */
	public ConnectManager() {
		handler = new Handler();
	}

	/**
	 * Returns at once and passes url itself as the listener's first argument. The status code is
	 * not checked, so any response body goes to onJSONSuc.
	 */
	public void getJSON(final String url) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		final HttpClient client = new DefaultHttpClient(params);
		final HttpGet get = new HttpGet(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = client.execute(get);
					final String json = EntityUtils.toString(response
							.getEntity());
					System.out.println("getJson----->" + json);
					if (jsonListener != null) {
						// Posting instead of calling directly runs the callback on the Handler's
						// thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								jsonListener.onJSONSuc(url, json);
							}
						});
					}
				} catch (final Exception e) {
					e.printStackTrace();
					if (jsonListener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								jsonListener.onJSONFail(url, e);
							}
						});
					}
				}
			}
		}).start();
	}

	public String getMyJSON(String url) throws Exception {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15000);
		System.out.println("URL----->" + url);
		final HttpClient client = new DefaultHttpClient(params);
		final HttpGet get = new HttpGet(url);

		HttpResponse response = client.execute(get);
		return EntityUtils.toString(response.getEntity());

	}

	/**
	 * Blocking form POST; field order follows HashMap iteration. Returns null after a caught
	 * failure.
	 */
	public String postJson01(String url, HashMap<String, String> hashMap) {
		System.out.println("根据id后POST的URL-------------->" + url);
		String json = null;
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 15 * 1000);
		final HttpClient client = new DefaultHttpClient(params);
		final HttpPost post = new HttpPost(url);

		Iterator<String> it = hashMap.keySet().iterator();
		List<NameValuePair> ls = new ArrayList<NameValuePair>();
		while (it.hasNext()) {
			String key = it.next();
			String value = hashMap.get(key);
			ls.add(new BasicNameValuePair(key, value));
		}

		try {
			post.setEntity(new UrlEncodedFormEntity(ls, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			jsonListener.onJSONFail(url, e);
			e.printStackTrace();
		}

		// ClientProtocolException extends IOException and so must be caught first; other runtime
		// exceptions reach the caller.
		try {
			HttpResponse response = client.execute(post);
			json = EntityUtils.toString(response.getEntity());
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Fields are copied and encoded on the calling thread before the worker starts, so reusing or
	 * clearing the same PostParams afterwards does not change this request.
	 */
	public void postJSON(final String url, PostParams params) {

		HttpParams par = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(par, 15000);
		HttpConnectionParams.setSoTimeout(par, 15000);

		final HttpClient client = new DefaultHttpClient(par);
		System.out.println("post_url---->" + url);
		final HttpPost post = new HttpPost(url);

		Iterator<String> it = params.getParams().keySet().iterator();
		List<NameValuePair> ls = new ArrayList<NameValuePair>();
		while (it.hasNext()) {
			String key = it.next();
			String value = params.getParams().get(key);
			ls.add(new BasicNameValuePair(key, value));
		}

		try {
			post.setEntity(new UrlEncodedFormEntity(ls, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			jsonListener.onJSONFail(url, e);
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpResponse response = client.execute(post);
					final String json = EntityUtils.toString(response
							.getEntity());
					System.out.println("postjson---->" + json);
					if (jsonListener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								jsonListener.onJSONSuc(url, json);
							}
						});
					}
				} catch (final Exception e) {
					e.printStackTrace();
					if (jsonListener != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								jsonListener.onJSONFail(url, e);
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * Blocking download into desti with every callback on the calling thread. A 0/0 report marks
	 * the start, and whatever body the server returns is written.
	 */
	public void requestFile(final String url, File desti) {
		InputStream inStr = null;
		FileOutputStream fileOut = null;

		if (listener != null) {
			listener.onDownload(url, desti, 0, 0);
		}
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);
			HttpClient httpClient = new DefaultHttpClient(params);
			HttpGet get = new HttpGet(url);
			final HttpResponse httpResponse = httpClient.execute(get);
			// Negative when the server sends no length, so the equality test below never matches.
			final int fileLen = (int) httpResponse.getEntity()
					.getContentLength();
			inStr = httpResponse.getEntity().getContent();
			fileOut = new FileOutputStream(desti);
			byte[] bs = new byte[4096];
			int length, curLen = 0;
			long lastTm = System.currentTimeMillis();

			// 进度回调最多每 500ms 一次
			while ((length = inStr.read(bs)) != -1) {
				fileOut.write(bs, 0, length);
				curLen += length;
				long curTm = System.currentTimeMillis();
				// Mid-loop reports need more than 500 ms since the last one and are skipped when
				// the count equals the length. Example: a 10000-byte body read as 4096, 8192 and
				// 10000 gives at most two mid reports; 10000/10000 comes only from the final call.
				if (listener != null && curTm - lastTm > 500L
						&& curLen != fileLen) {
					listener.onDownload(url, desti, curLen, fileLen);
					lastTm = curTm;
				}
			}

			if (listener != null) {
				listener.onDownload(url, desti, curLen, fileLen);
				lastTm = System.currentTimeMillis();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onDownloadFail(url, desti);
			}
		} finally {
			// Each stream is closed in its own try, so a failed input close still lets the file
			// close.
			if (inStr != null) {
				try {
					inStr.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setFileListener(FileListener l) {
		listener = l;
	}

	public void setJSONListener(JSONListener l) {
		jsonListener = l;
	}

	public interface FileListener {
		public void onDownload(String url, File desti, int curLen, int fileLen);

		public void onDownloadFail(String url, File desti);
	}

	public interface JSONListener {
		public void onJSONSuc(String url, String json);

		public void onJSONFail(String url, Exception e);
	}
}
