/*
 * Lists integer parser ids, each shown by its label_parser_<id> string, or as "Parser <id>" when
 * that string is missing.
 */
package ch.elsabex.fwapp.gui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.elsabex.fwapp.R;

/**
 * ArrayAdapter for Parsers
 */
public class ParserAdapter extends ArrayAdapter<Integer> {

	/**
	 * Only the layout resource is passed, so items come later through add; getView ignores the
	 * resource and inflates its own row.
	 */
	public ParserAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The Integer item is unboxed to int, so entries must be non-null.
		int parserId = getItem(position);
		int id = getContext().getResources().getIdentifier("label_parser_"+String.valueOf(parserId), "string", getContext().getPackageName());
		
		if(convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_parser_llist_row, parent, false);
		}
		
		String parserString = (id!=0) ? getContext().getResources().getString(id) : "Parser "+String.valueOf(parserId);
		
		TextView parser = convertView.findViewById(R.id.text_parser_list);
		parser.setText(parserString);
		
		return convertView;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Dropdown rows use the same layout and label as the closed view.
		return getView(position, convertView, parent);
	}
}
