/*
 * Shows the whois record passed in the "jump2Query" extra as a list of label/value rows under a
 * header naming the first row's value, and lets rows flagged whoisPegging start a reverse lookup.
 * Tapping the blue tail of such a row stores its value in keyWord and sends a first query.
 * onJSONSuc uses Global.FLAGPEG as a phase flag: from the first reply it reads the total count
 * and, if that is above zero, sends a second query for page 1. From the second reply it opens
 * PeggingResultActivity. Global.FLAGPEG and Global.ISJUMP are static state reset on every ending
 * path, including both failure callbacks, so the next tap starts again at phase one.
 */
package cn.raldefen.cxw.whois.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.domain.PostInformation;
import cn.raldefen.cxw.whois.domain.Whois;
import cn.raldefen.cxw.whois.domain.WhoisData;
import cn.raldefen.cxw.whois.global.Global;
import cn.raldefen.cxw.whois.net.BaseActivity;
import cn.raldefen.cxw.whois.net.Contants;
import cn.raldefen.cxw.whois.net.StringUtils;
import cn.raldefen.cxw.whois.utils.DialogUtil;
import cn.raldefen.cxw.whois.utils.ExitApplication;
import cn.raldefen.cxw.whois.utils.GetCurTime;
import cn.raldefen.cxw.whois.utils.JSONUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 * whois查询结果展示<br>
 * <ul>
 *   <li>queResHead->查询结果的头部信息：TextView hlDomain->显示查询域名信息</li>
 *   <li>lvQueryResult：查询结果的详细信息</li>
 *   <li>queResData:Whois queResData：查询结果Whois实体</li>
 *   <li>queResDatas:List<WhoisData> queResDatas：查询结果信息</li>
 *   <li>queryResAdapter：QueryResultAdapter queryResAdapter：查询结果Adapter</li>
 * </ul>
 */
public class QueryResultActivity extends BaseActivity {

	private View queResHead;

	private TextView hlDomain;

	private ListView lvQueryResult;

	private Whois queResData;

	private PostInformation totalSum;

	private QueryResultAdapter queryResAdapter;

	private List<WhoisData> queResDatas;

	/**
	 * Count string from the phase-one reply, later passed on as the SUM extra.
	 */
	private String sum;

	/**
	 * Value of the tapped row, used as the reverse-query keyword and passed as the KEYWORD extra.
	 */
	private String keyWord;

	private String keyWordTemp;

	/**
	 * Parsed from sum; set to 0 when sum is null or empty.
	 */
	int totalDomain;

	private DialogUtil dialog = new DialogUtil();

	/**
	 * temp, spanableInfo, start and end are written by the adapter's getView right before
	 * getClickableSpan reads them, and each pegging row overwrites them.
	 */
	String temp;

	SpannableString spanableInfo;

	int start, end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.query_result);
		// Reset so the first reply after a tap is handled as the count reply.
		Global.FLAGPEG = 0;
		this.findViews();
		this.initData();
	}

	private void findViews() {
		// Runs before initData, which needs hlDomain and the adapter built here.
		queResData = (Whois) this.getIntent().getSerializableExtra("jump2Query");
		queResHead = LayoutInflater.from(this).inflate(R.layout.que_res_head, null);
		hlDomain = (TextView) queResHead.findViewById(R.id.tv_hl_domain);
		lvQueryResult = (ListView) this.findViewById(R.id.lv_query_result);
		// The header is added here, before initData calls setAdapter, which older ListView
		// versions require.
		lvQueryResult.addHeaderView(queResHead);
		queryResAdapter = new QueryResultAdapter(this, this.queResData.list);
	}

	private void initData() {
		hlDomain.setTextSize(15);
		// Reads element 0, so the list must not be empty; the first row's value is shown as the
		// queried domain.
		hlDomain.setText(Html.fromHtml("<font color='#0086BE'>" + queResData.list.get(0).whoisData
				+ "</font>  <font color='#343434'>的最新Whois信息</font> "));
		lvQueryResult.setAdapter(queryResAdapter);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// When Global.ISCHECKS is 1, ExitApplication.toBottom is called instead of finishing
			// only this screen.
			if (Global.ISCHECKS == 1) {
				ExitApplication.getInstance().toBottom();
			} else {
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 继承BaseActivity里面的方法，以适应程序中不同数据填充
	 */
	@Override
	public void onJSONSuc(String url, String json) {
		super.onJSONSuc(url, json);
		Log.i("getTotalNum", json);
		// The parsed reply is kept in Global.peggingData so phase two can pass the same object as
		// the PEGDATA extra.
		Global.peggingData = (PostInformation) JSONUtils.parseJSON(PostInformation.class, json);
		if (Global.peggingData != null) {
			if (Global.peggingData.flag.equals("true")) {
				if (Global.FLAGPEG == 0) {
					// 获取所有的反查数量
					if (Global.peggingData.data != null) {
						// Only the first element's sum is read; for example "12" gives totalDomain
						// 12 and a second request, while "" gives 0 and ends the lookup.
						sum = Global.peggingData.data[0].sum;
						if (StringUtils.isNullOrEmpty(sum)) {
							totalDomain = 0;
						} else {
							totalDomain = Integer.parseInt(sum);
						}
						if (totalDomain > 0) {
							Global.FLAG = 0;
							// Cleared before the second request so the result page replaces the
							// count reply.
							Global.peggingData = null;
							// The keyword is URL-encoded, its spaces as %20, so it can sit in the request URL.
							conn.getJSON(String.format(Contants.CONTRARYQUERY, GetCurTime.getCurTime(),
									StringUtils.strReplace("+", "%20", URLEncoder.encode(keyWord)), "", Global.PAGESIZE, "1"));
							Log.i("*********json*********",
									String.format(Contants.CONTRARYQUERY, GetCurTime.getCurTime(),
											StringUtils.strReplace(" ", "%20", keyWord), "", Global.PAGESIZE, "1"));
							// The second request passes Global.PAGESIZE and "1", where the tap's
							// request passed "" and "2"; FLAGPEG 1 makes its reply be treated as
							// the result page.
							Global.FLAGPEG = 1;
						} else {
							// A zero count closes the dialog without opening any screen.
							Global.FLAGPEG = 0;
							Global.ISJUMP = 0;
							dialog.dismissProgressDialog();
						}
					} else {
						Global.FLAGPEG = 0;
						Global.ISJUMP = 0;
						dialog.dismissProgressDialog();
					}
				} else if (Global.FLAGPEG == 1) {
					if (Global.peggingData.data != null && Global.FLAG == 0) {
						// ISJUMP 1 skips the jump once and is cleared.
						if (Global.ISJUMP == 1) {
							Global.ISJUMP = 0;
						} else {
							Intent intent = new Intent(this.getApplicationContext(), PeggingResultActivity.class);
							intent.putExtra("PEGDATA", Global.peggingData);
							intent.putExtra("KEYWORD", keyWord);
							intent.putExtra("SUM", sum);
							intent.putExtra("KEYWORDTEMP", keyWordTemp);
							startActivity(intent);
							Global.ISJUMP = 0;
						}
						Global.FLAGPEG = 0;
						dialog.dismissProgressDialog();
					} else {
						// ISJUMP is cleared here only when Global.FLAG is 0.
						if (Global.FLAG == 0) {
							Global.ISJUMP = 0;
						}
						Global.FLAGPEG = 0;
						dialog.dismissProgressDialog();
					}
				}
			} else {
				// A flag other than "true" is read as an error object whose err_msg is shown as a
				// toast.
				Error error = (Error) JSONUtils.parseJSON(Error.class, json);
				Toast.makeText(getApplicationContext(), error.err_msg, Toast.LENGTH_SHORT).show();
				dialog.dismissProgressDialog();
				Global.ISJUMP = 0;
			}
		} else {
			// A reply that parses to null only closes the dialog.
			dialog.dismissProgressDialog();
			Global.ISJUMP = 0;
		}
	}

	@Override
	public void onJSONFilted(String json) {
		super.onJSONFilted(json);
		// Filtered and failed requests reset the phase and jump flags so a later tap starts over.
		Global.FLAGPEG = 0;
		Global.ISJUMP = 0;
		dialog.dismissProgressDialog();
	}

	@Override
	public void onJSONFail(String url, Exception ex) {
		super.onJSONFail(url, ex);
		Global.FLAGPEG = 0;
		Global.ISJUMP = 0;
		dialog.dismissProgressDialog();
	}

	/**
	 * ClickableSpan's abstract onClick(View) and OnClickListener's onClick share one signature, so
	 * this single method fills both by forwarding to the listener it was given.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		/**
		 * 重写updateDrawState方法,我们可以去掉点击文字的下划线
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}
	}

	/**
	 * Same row layout as the standalone adapter, but here the reverse-lookup marker is a clickable
	 * span rather than a click on the whole value.
	 */
	public class QueryResultAdapter extends BaseAdapter {

		private Context mContext;

		private TextView resultInfo;

		private TextView resultData;

		private TextView pegging;

		private LinearLayout llQueryResult;

		private List<WhoisData> queResData;

		public QueryResultAdapter(Context mContext) {
			super();
			this.mContext = mContext;
		}

		public QueryResultAdapter(Context mContext, List<WhoisData> queResData) {
			super();
			this.mContext = mContext;
			this.queResData = queResData;
			// Also publishes the list to the activity's queResDatas, where the span listener looks
			// rows up by position.
			queResDatas = queResData;
		}

		@Override
		public int getCount() {
			// Needs the list from the two-argument constructor; the one-argument form leaves it
			// null.
			return queResData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the view
			// fields always point at the last row built.
			View view = LayoutInflater.from(mContext).inflate(R.layout.query_result_item, null);
			// 获取组件引用
			resultInfo = (TextView) view.findViewById(R.id.tv_result_info);
			resultData = (TextView) view.findViewById(R.id.tv_result_data);
			pegging = (TextView) view.findViewById(R.id.tv_pegging);
			llQueryResult = (LinearLayout) view.findViewById(R.id.ll_query_result);
			pegging.setVisibility(View.GONE);
			// 填充组件内容
			resultInfo.setText(queResData.get(position).whoisInfo);
			if (queResData.get(position).whoisPegging) {
				// 设置部分文字点击事件
				temp = queResData.get(position).whoisData + " " + "[whois反查]";

				spanableInfo = new SpannableString(temp);
				// For whoisData "abc", temp is "abc [whois反查]", so start is 3 and end is 13, and
				// the span covers the space plus the marker.
				start = queResData.get(position).whoisData.length();
				end = temp.length();
				resultData.setText(getClickableSpan(queResData.get(position).whoisData, position));
				// LinkMovementMethod is what passes taps on the TextView to the ClickableSpan.
				resultData.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				resultData.setText(queResData.get(position).whoisData);
			}
			// The 收录信息 row is styled as a section heading with gray background, size 15 and the
			// default font color.
			if (queResData.get(position).whoisData.equals("收录信息")) {
				llQueryResult.setBackgroundResource(R.drawable.gray_nav);
				resultData.setTextSize(15);
				resultData.setTextColor(mContext.getResources().getColor(R.color.dm_default_font));
				resultInfo.setTextSize(15);
				resultInfo.setTextColor(mContext.getResources().getColor(R.color.dm_default_font));
			}
			return view;
		}
	}

	/**
	 * 设置点击文字部分的处理
	 */
	private SpannableString getClickableSpan(String item, int position) {
		// The listener captures position and, on tap, reads that row from queResDatas again.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Global.FLAG = 0;
				if (queResDatas.get(position).whoisPegging) {
					keyWord = queResDatas.get(position).whoisData;
					keyWordTemp = keyWord;
					dialog.showProgressDialog(QueryResultActivity.this, "数据加载", false);
					// The progress dialog is shown in every case, but the query is sent only when
					// no lookup is in its second phase.
					if (Global.FLAGPEG == 0) {
						try {
							conn.getJSON(String.format(Contants.CONTRARYQUERY, GetCurTime.getCurTime(),
									StringUtils.strReplace("+", "%20", URLEncoder.encode(keyWord)), "", "", "2"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Both spans use the same start and end, so the clickable range and the colored range
		// match.
		spanableInfo.setSpan(new Clickable(listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wathet_blue_text)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like btn_back, and the event still goes on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (Global.ISCHECKS == 1) {
				ExitApplication.getInstance().toBottom();
			} else {
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
