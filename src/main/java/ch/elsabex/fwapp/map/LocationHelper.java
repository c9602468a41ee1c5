package ch.elsabex.fwapp.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Helper to calculate locations and determine locations based on addresses
 */
public class LocationHelper {
	public static final String TAG = "LocationHelper";

	/**
	 * calculates the center point of two coordinate couples
	 * @param loc1 the first point
	 * @param loc2 the second point
	 * @return the center point
	 */
	public static LatLng calcCenterPoint(LatLng loc1, LatLng loc2) {
		// When either point is missing, a fixed fallback coordinate is returned instead of null.
		if(loc1==null || loc2==null) {
			return new LatLng(7658887,45976741);
		} else {
			double dLon = Math.toRadians(loc2.longitude - loc1.longitude);

			//convert to radians
			double lat1 = Math.toRadians(loc1.latitude);
			double lon1 = Math.toRadians(loc1.longitude);
			double lat2 = Math.toRadians(loc2.latitude);
			double lon2 = Math.toRadians(loc2.longitude);

			// Great-circle midpoint on a sphere. For example, (0,0) and (0,90) give Bx=0 and By=1,
			// so lat3=0 and lon3=45 degrees.
			double Bx = Math.cos(lat2) * Math.cos(dLon);
			double By = Math.cos(lat2) * Math.sin(dLon);
			double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2), Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));
			double lon3 = lon1 + Math.atan2(By, Math.cos(lat1) + Bx);


			return new LatLng(Math.toDegrees(lat3),Math.toDegrees(lon3));
		}
	}

	/**
	 * calculates the abolute latitude span
	 * @param loc1 the first point
	 * @param loc2 the second point
	 * @return the latitude span
	 */
	private static double calcLatSpan(Location loc1, Location loc2) {
		return Math.abs(loc1.getLatitude() - loc2.getLatitude());
	}

	/**
	 * calculates the abolute latitude span and increases it by a given factor
	 * @param loc1 the first point
	 * @param loc2 the second point
	 * @param factorIncrease the increase factor (e.g. 1.5 10.8)
	 * @return the latitude span
	 */
	public static int calcLatSpan(Location loc1, Location loc2, double factorIncrease) {
		// The cast truncates toward zero. A span of 0.4 degrees with factor 1.5 gives 0.6 and
		// returns 0.
		return (int) (calcLatSpan(loc1, loc2)*factorIncrease);
	}

	/**
	 * calculates the abolute longitude span
	 * @param loc1 the first point
	 * @param loc2 the second point
	 * @return the longitude span
	 */
	private static double calcLonSpan(Location loc1, Location loc2) {
		return Math.abs(loc1.getLongitude() - loc2.getLongitude());
	}

	/**
	 * calculates the abolute longitude span and increases it by a given factor
	 * @param loc1 the first point
	 * @param loc2 the second point
	 * @param factorIncrease the increase factor (e.g. 1.5 10.8)
	 * @return the longitude span
	 */
	public static int calcLonSpan(Location loc1, Location loc2, double factorIncrease) {
		// Truncates in the same way as calcLatSpan, so spans under one degree after scaling become
		// 0.
		return (int) (calcLonSpan(loc1, loc2)*factorIncrease);
	}

	/**
	 * tries to lookup the coordinates of an address with the geocoder
	 * @param context
	 * @param street
	 * @param city
	 * @return the location or null if none found
	 * @throws IOException if an error occurs while looking up the coordinates
	 */
	public static LatLng lookupCoordinatesGeocoder(Context context, String street, String city) throws IOException {
		
		Log.v(TAG, "Looking up coordinates to address with geocoder: "+street+", "+city);
		
		//check cheap sanity checks that can freely return null
		if(street==null || city==null) return null;
		
		// The geocoder uses the device's default locale for the query.
		Geocoder gc = new Geocoder(context, Locale.getDefault());
		
		// Availability is only logged; the lookup is attempted even when no geocoder is present.
		Log.v(TAG, Geocoder.isPresent() ? "GeoCoder present" : "GeoCoder not present!");

		try {
	        // Asks for at most one match, and only the first address is used.
	        List<Address> addresses = gc.getFromLocationName(street+", "+city, 1);
	        if(addresses!=null && addresses.size()>0) {
	        	Address address = addresses.get(0);
    			Log.i(TAG, "Address "+street+" "+city+" resultet in coordinates: long" + address.getLongitude()+" lat" + address.getLatitude());
    			return new LatLng(address.getLatitude(), address.getLongitude());
	        } else {
	        	return null;
	        }
		} catch (IOException e) {
			Log.e(TAG, "Exception while looking up coordinates with geocoder: "+e.getMessage());
			// The IOException is logged and then rethrown, so callers must still handle it.
			throw e;
		}
	}
	
	/**
	 * tries to lookup the coordinates of an address with the google maps api
	 * @param street the street to lookup
	 * @param city the city to eventually narrow down the results
	 * @return the coordinates if found, null otherwise
	 * @throws Exception if an exception occures
	 */
	public static LatLng lookupCoordinatesMapsApi(String street, String city) throws Exception {
		
		Log.v(TAG, "Looking up coordinates to address with maps api: "+street+", "+city);
		
		//create request
		String search = URLEncoder.encode(street + " " + city, "UTF-8");
		String request = "http://maps.google.com/maps/api/geocode/json?address=" + search +"&sensor=true";
		HttpGet httpGet = new HttpGet(request);
		
		//get the source of the geocoding
		HttpClient client = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		
		try {
			//call api
			HttpResponse response = client.execute(httpGet);
			InputStream stream = response.getEntity().getContent();
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
			stream.close();
			
			//parse result
			JSONObject jsonObject = new JSONObject(stringBuilder.toString());

			// An empty results array returns null. Otherwise the first result's geometry.location
			// supplies lat and lng.
			if(jsonObject.getJSONArray("results").length()>0) {
				JSONObject location = jsonObject.getJSONArray("results").getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
				return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getClass()+" while looking up coordinates with maps api: "+e.getMessage());
			// Any failure, including HTTP or JSON parsing errors, is logged with its class and
			// rethrown.
			throw e;
		}
	}
}
