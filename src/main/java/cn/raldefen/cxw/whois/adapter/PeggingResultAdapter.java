/*
 * Adapter for domain/date rows fed either by saved query history or by reverse-lookup results,
 * depending on which list the constructor set. getCount and getView test peggingData first and use
 * lstHistory only when it is null. AddItem and addPeggingRes append to the caller's own list
 * without notifying the ListView, so callers must call notifyDataSetChanged afterwards.
 */
package cn.raldefen.cxw.whois.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.raldefen.cxw.R;
import cn.raldefen.cxw.whois.domain.InquireHistory;
import cn.raldefen.cxw.whois.domain.PostInformations;
import cn.raldefen.cxw.whois.net.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * whois反查结果Adapter<br>
 * domain：TextView，域名结果<br>
 * resultDate：TextView，日期结果<br>
 * peggingData：List<PostInformations> ，反查结果信息<br>
 * lstHistory：List<InquireHistory>，历史查询记录<br>
 */
public class PeggingResultAdapter extends BaseAdapter {

	private Context mContext;
	private TextView domain;
	private TextView resultDate;
	private List<PostInformations> peggingData;
	private List<InquireHistory> lstHistory;

	public PeggingResultAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * The String argument only tells this overload apart from the one taking reverse-lookup data.
	 */
	public PeggingResultAdapter(Context mContext, List<InquireHistory> lstHistory, String histroy) {
		super();
		this.mContext = mContext;
		this.lstHistory = lstHistory;
	}

	public PeggingResultAdapter(Context mContext, List<PostInformations> peggingData) {
		super();
		this.mContext = mContext;
		this.peggingData = peggingData;
	}

	@Override
	public int getCount() {
		// One of the two lists must be set; if both are, peggingData wins.
		return peggingData == null ? lstHistory.size() : peggingData.size();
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
		// A fresh row is inflated each call, ignoring convertView.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pegging_result_item, null);
		domain = (TextView) view.findViewById(R.id.tv_domain);
		resultDate = (TextView) view.findViewById(R.id.tv_reg_date);
		if (peggingData == null) {
			domain.setText(lstHistory.get(position).getDomain());
			Date date = null;
			try {
				// Parsing and then formatting with the same pattern normalizes the saved text:
				// parsing stops after the date, so any trailing time is dropped, and a
				// single-digit month or day comes out zero-padded.
				date = new SimpleDateFormat("yyyy-MM-dd").parse(lstHistory.get(position).getSaveTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String now = new SimpleDateFormat("yyyy-MM-dd").format(date);
			resultDate.setText(now);
		} else {
			domain.setText(peggingData.get(position).domain);
			resultDate.setText(StringUtils.getDateData(peggingData.get(position).reg_time));
		}
		return view;
	}

	/**
	 * 向Adapter中增加历史查询记录
	 */
	public void AddItem(InquireHistory inquireHistory) {
		// Only valid in history mode, where lstHistory was given.
		lstHistory.add(inquireHistory);
		Log.i("SUM", inquireHistory.toString());
	}

	/**
	 * 向适配器中添加反查结果
	 */
	public void addPeggingRes(PostInformations whoisData) {
		// Only valid in reverse-lookup mode, where peggingData was given.
		this.peggingData.add(whoisData);
		Log.i("SUM", whoisData.toString());
	}
}
