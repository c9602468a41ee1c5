package ch.elsabex.fwapp.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.elsabex.fwapp.R;
import ch.elsabex.fwapp.data.Emergency;
import ch.elsabex.fwapp.data.EmergencyDataSource;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * CursorAdapter for the GUI
 */
public class EmergencyAdapter extends CursorAdapter {
	
	private LayoutInflater _inflater;

	/**
	 * Constructor, see {@link CursorAdapter#CursorAdapter(Context, Cursor, int)} for more info
	 * about the parameters
	 * @param context the context to bind to
	 * @param c the inital cursor
	 * @param flags the flags
	 */
	public EmergencyAdapter(Context context, Cursor c, int flags) {
		// Keeps one inflater from the context so that newView does not look it up again for every
		// row.
		super(context, c, flags);
		_inflater = LayoutInflater.from(context);
	}
	
	@Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing false for attachToRoot is required because the list attaches the row itself; the
		// parent is used only for layout params.
		return _inflater.inflate(R.layout.actmain_listrow, parent, false);
    }

	/**
	 * The date pattern is fixed rather than taken from the locale, so dates always show as
	 * day.month.year.
	 */
	@SuppressLint("SimpleDateFormat")
    @Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		//get views
		TextView toptext = view.findViewById(R.id.toptext);
		TextView bottomtext1 = view.findViewById(R.id.bottomtext1);
		TextView bottomtext2 = view.findViewById(R.id.bottomtext2);
		ImageView icon = view.findViewById(R.id.icon);
		
		//get event data
		Emergency emergency = EmergencyDataSource.cursorToEmergency(cursor);
		
		//set toptext
		String topText = "";
		// A piket type replaces the event type and unit text; a squad type is then appended to
		// whichever text remains.
		if(emergency.getEventType()!=null)
			topText = emergency.getEventType();
		if(emergency.getUnit()!=null)
			topText += " , Einheit: "+emergency.getUnit();
		if(emergency.getPiketType()!=null)
			topText = emergency.getPiketType();
		if(emergency.getSquadType()!=null)
			topText += ", " + emergency.getSquadType();
		
		toptext.setText(topText);
		
		//bottomtext1
		bottomtext1.setText((emergency.getStreet()!=null ? emergency.getStreet()+", " : "")+(emergency.getCity()!=null ? emergency.getCity() : ""));
		
		//bottomtext2
		if(emergency.getDate()!=null) {
			// The date line is only written when a date exists, and cleared otherwise, since the
			// row view may have shown another emergency.
			DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			bottomtext2.setText(df.format(emergency.getDate()));
		} else {
			bottomtext2.setText("");
		}
		//icon
		if(emergency.getIsActive()) {
			// The icon shows the emergency's active flag and is set in both branches.
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.emergency_active));
		} else {
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.emergency_deactivated));
		
		}
	}
}
