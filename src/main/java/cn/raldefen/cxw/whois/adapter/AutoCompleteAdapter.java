/*
 * Shows a prepared list of search suggestions in a drop-down, with a filter that never narrows it:
 * each filtering pass reports the whole list, and publishing only redraws the rows.
 */
package cn.raldefen.cxw.whois.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import cn.raldefen.cxw.R;

import java.util.ArrayList;

/**
 * Suggestions for the search field, one autocomplete_item row each. The list is built for the
 * current text already, so the filter keeps it whole.
 */
public class AutoCompleteAdapter extends ArrayAdapter<String> {

	private final ArrayList<String> suggestions;

	public AutoCompleteAdapter(Context context, ArrayList<String> suggestions) {
		super(context, R.layout.autocomplete_item, suggestions);
		this.suggestions = suggestions;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// results.values is never read in publishResults; the rows shown always come from
				// the list the adapter was built with.
				results.values = suggestions;
				results.count = suggestions.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}
		};
	}
}
