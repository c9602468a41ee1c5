/*
 * Shows each monitored number as a list row with its number, label and parser name, and greys out
 * inactive entries. The parser name is looked up at run time by building a string resource name
 * from the parser number. Rows are recycled, so each call to getView resets every text and colour.
 */
package ch.elsabex.fwapp.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.elsabex.fwapp.R;
import ch.elsabex.fwapp.data.MonitoredNumber;

import java.util.List;

public class MonitoredNumbersAdapter extends ArrayAdapter<MonitoredNumber> {

	public MonitoredNumbersAdapter(Context context, int resource, int textViewResourceId, MonitoredNumber[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public MonitoredNumbersAdapter(Context context, int resource) {
		super(context, resource);
	}

	public MonitoredNumbersAdapter(Context context, int resource, List<MonitoredNumber> objects) {
		super(context, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MonitoredNumber item = getItem(position);
		
		// Builds the resource name from the parser number, so parser 3 looks for label_parser_3;
		// getIdentifier returns 0 when no such string exists.
		int id = getContext().getResources().getIdentifier("label_parser_"+String.valueOf(item.getParser()), "string", getContext().getPackageName());
		
		if(convertView==null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitored_numbers_list_row, parent, false);
		}
		
		// When no resource is found, parser 3 is shown as "Parser 3".
		String parserString = (id!=0) ? getContext().getResources().getString(id) : "Parser "+String.valueOf(item.getParser());
		
		// The order is fixed: index 0 is the number, 1 the label and 2 the parser text. The colour
		// loops below walk all three.
		TextView[] views = {
			convertView.findViewById(R.id.monitoredNumber),
			convertView.findViewById(R.id.monitoredNumberStationName),
			convertView.findViewById(R.id.monitoredNumberSmsParser),
		};
		views[0].setText(item.getNumber());
		views[1].setText(item.getLabel());
		views[2].setText(parserString);
		
		//set colors
		if(!item.isActive()) {
			// Both branches set the background and the text colour, because a recycled row may
			// still carry the other state's colours. Inactive rows get an opaque near-white
			// background, and active rows a grey at alpha 100 of 255.
			convertView.setBackgroundColor(Color.argb(255, 250, 250, 250));
			for(TextView v : views) {
				v.setTextColor(getContext().getResources().getColor(R.color.common_google_signin_btn_text_dark_disabled));
			}
		} else {
			convertView.setBackgroundColor(Color.argb(100, 230, 230, 230));
			for(TextView v : views) {
				v.setTextColor(getContext().getResources().getColor(R.color.common_google_signin_btn_text_dark_focused));
			}
		}
		
		return convertView;
	}
}
