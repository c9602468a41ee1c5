/*
 * Supplies the inner contents of a Google Maps marker info window for the one emergency given at
 * construction, so every marker using this adapter shows that same emergency. The map calls
 * getInfoWindow first; because it returns null, the default frame is kept and getInfoContents
 * supplies the inner view, whose body text createInfoText assembles.
 */
package ch.elsabex.fwapp.gui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import ch.elsabex.fwapp.R;
import ch.elsabex.fwapp.data.Emergency;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * InfoWindow for InfoMarker
 *
 */
public class EmergencyInfoWindow implements GoogleMap.InfoWindowAdapter {

	private Activity context;
	/**
	 * Source of both title and body text; it is set once in the constructor and never replaced.
	 */
	private Emergency emergency;
	@SuppressWarnings("unused")
	private GoogleMap map;

	public EmergencyInfoWindow(Activity mapsActivity, Emergency emergency, GoogleMap map) {
		this.context = mapsActivity;
		this.emergency = emergency;
		this.map = map;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// A new view is inflated on each call; when the event type is null or empty, the title
		// keeps whatever the layout defines.
		View v = context.getLayoutInflater().inflate(R.layout.marker_info_window, null);
		if(emergency.getEventType() != null && !emergency.getEventType().isEmpty()) {
			TextView tvTitle = v.findViewById(R.id.title_marker_info_window);
			tvTitle.setText(emergency.getEventType());
		}
		TextView infoText = v.findViewById(R.id.text_marker_info_window);
		infoText.setText(createInfoText());
		return v;
	}

	/**
	 * Joins the present, non-empty fields in a fixed order, one per line, and skips absent ones.
	 * Street and city share one line as "street, city", and additional info comes last with no
	 * trailing newline. For example, only unit U1 and additional info X give "U1\nX".
	 */
	private String createInfoText() {
		DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		String infoText = "";

		if(emergency.getDate() != null && !emergency.getDate().toString().isEmpty()) {
			infoText += df.format(emergency.getDate()) + "\n";
		}
		if(emergency.isSecondAlarm()) {
			infoText += context.getResources().getString(R.string.is_second_alarm_notification_text) + "\n";
		}
		if(emergency.getAlarmLevels() != null && !emergency.getAlarmLevels().isEmpty()) {
			infoText += emergency.getAlarmLevels() + "\n";
		}
		if(emergency.getUnit() != null && !emergency.getUnit().isEmpty()) {
			infoText += emergency.getUnit() + "\n";
		}
		if(emergency.getStreet() != null && !emergency.getStreet().isEmpty()) {
			infoText += emergency.getStreet() + ", ";
		}
		if(emergency.getCity() != null && !emergency.getCity().isEmpty()) {
			infoText += emergency.getCity() + "\n";
		}
		if(emergency.getTusNr() != null && !emergency.getTusNr().isEmpty()) {
			infoText += emergency.getTusNr() + "\n";
		}
		if(emergency.getPiketType() != null && !emergency.getPiketType().isEmpty()) {
			infoText += emergency.getPiketType() + "\n";
		}
		if(emergency.getSquadType() != null && !emergency.getSquadType().isEmpty()) {
			infoText += emergency.getSquadType() + "\n";
		}
		if(emergency.getAdditionalInfo() != null && !emergency.getAdditionalInfo().isEmpty()) {
			infoText += emergency.getAdditionalInfo();
		}
		return infoText;
	}
}
