/*
 * Adapter that shows whois rows as label/value pairs, inflating a new row on each call. Rows
 * flagged whoisPegging get a blue "[whois反查]" marker appended through HTML, and a tap anywhere on
 * the value opens PeggingResultActivity from mContext with no extras. Rows whose value is 收录信息 get
 * a gray background.
 */
package cn.raldefen.cxw.whois.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.activity.PeggingResultActivity;
import cn.raldefen.cxw.whois.domain.WhoisData;

import java.util.List;

/**
 * whois查询信息，填充查询结果的适配器<br>
 * <ul>
 *   <li>Context mContext：查询结果的上下文</li>
 *   <li>TextView resultInfo：查询结果的信息</li>
 *   <li>TextView resultData：查询结果的数据</li>
 *   <li>TextView pegging：是否存在反查</li>
 *   <li>LinearLayout llQueryResult：查询结果显示布局</li>
 * </ul>
 */
public class QueryResultAdapter extends BaseAdapter {

	private Context mContext;

	private TextView resultInfo;

	private TextView resultData;

	private TextView pegging;

	private LinearLayout llQueryResult;

	private List<WhoisData> queResData;

	/**
	 * Leaves queResData null, so getCount needs the two-argument constructor.
	 */
	public QueryResultAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public QueryResultAdapter(Context mContext, List<WhoisData> queResData) {
		super();
		this.mContext = mContext;
		this.queResData = queResData;
	}

	@Override
	public int getCount() {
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.query_result_item, null);
		// 获取组件引用
		resultInfo = (TextView) view.findViewById(R.id.tv_result_info);
		resultData = (TextView) view.findViewById(R.id.tv_result_data);
		pegging = (TextView) view.findViewById(R.id.tv_pegging);
		llQueryResult = (LinearLayout) view.findViewById(R.id.ll_query_result);
		// The pegging view is hidden on every row; the marker is drawn inside resultData instead.
		pegging.setVisibility(View.GONE);
		// 填充组件内容
		resultInfo.setText(queResData.get(position).whoisInfo);
		if (queResData.get(position).whoisPegging) {
			// The listener sits on the whole value TextView, not only on the marker text.
			resultData.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PeggingResultActivity.class);
					mContext.startActivity(intent);
				}
			});
			resultData.setText(Html.fromHtml(queResData.get(position).whoisData + " "
					+ "<font color='#006DD2'>[whois反查]</font>"));
		} else {
			resultData.setText(queResData.get(position).whoisData);
		}
		if (queResData.get(position).whoisData.equals("收录信息")) {
			// Marks the 收录信息 row as a section heading.
			llQueryResult.setBackgroundColor(mContext.getResources().getColor(R.color.gray_hint));
		}
		return view;
	}
}
