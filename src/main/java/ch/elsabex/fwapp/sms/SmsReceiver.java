package ch.elsabex.fwapp.sms;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import ch.elsabex.fwapp.data.EmergencyManager;
import ch.elsabex.fwapp.data.MonitoredNumber;
import ch.elsabex.fwapp.data.MonitoredNumberDataSource;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.HashSet;
import java.util.Set;

/**
 * The receiver to catch incoming messages
 *
 */
public class SmsReceiver extends  BroadcastReceiver {
	private static final String TAG = "SmsReceiver";

	/**
	 * Match kinds that count as the same sender. A NO_MATCH or NOT_A_NUMBER result never
	 * qualifies.
	 */
	protected static final Set<PhoneNumberUtil.MatchType> RELEVANT_MATCHES = new HashSet<PhoneNumberUtil.MatchType>();
	static {
		RELEVANT_MATCHES.add(PhoneNumberUtil.MatchType.EXACT_MATCH);
		RELEVANT_MATCHES.add(PhoneNumberUtil.MatchType.NSN_MATCH);
		RELEVANT_MATCHES.add(PhoneNumberUtil.MatchType.SHORT_NSN_MATCH);
	}

	private SharedPreferences _prefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) return;
		Log.d(TAG, "Received SMS!");

		// BEGIN Check if the sender is relevant
		// Resolve the number against the google phone library
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

		//Collect numbers of watched list
		MonitoredNumberDataSource source = new MonitoredNumberDataSource(context);
		source.open();
		Set<MonitoredNumber> observedNumbersRaw = source.getAllActiveNumbers();
		Set<PhoneNumber> observedNumbers = new HashSet<PhoneNumber>();


		for (MonitoredNumber rawNumber : observedNumbersRaw){
			try {
				// Entries without a country prefix are read as Swiss numbers. Invalid or
				// unparsable entries are logged and skipped, not fatal.
				PhoneNumber number = phoneUtil.parse(rawNumber.getNumber(), "CH");
				if (phoneUtil.isValidNumber(number)) {
					observedNumbers.add(number);
				} else {
					Log.w(TAG, String.format("The observed number %s is not valid!", rawNumber));
				}
			} catch (NumberParseException e){
				Log.w(TAG, String.format("Exception during parsing of observed number: %s", e.getMessage()));
			}
		}

		//quit if there are no numbers to check
		if (observedNumbers.size() < 1){
			Log.w(TAG, "No numbers left to observe!");
			source.close();
			return;
		}

		//retrieve bundle with parts and abort if bundle is missing
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			source.close();
			return;
		}

		// Any failure here, including a missing "pdus" extra, is logged and not rethrown.
		try {
			//retrieve parts and resolve messages from pdus
			Object[] pdus = (Object[]) bundle.get("pdus");
			// A long SMS can arrive as several PDUs. Each part is parsed and checked on its own,
			// so a relevant multipart message reaches addEmergencyFromRaw once per part.
			for (int i = 0; i < pdus.length; ++i) {
				SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdus[i]);
				PhoneNumber number;
				//Cast and parse number
				try {
					// The sender is parsed with the same "CH" default region as the observed
					// numbers, so national and international notations of one number can match.
					number = phoneUtil.parse(msg.getOriginatingAddress(), "CH");

					//Check that the number is potentially valid
					if (!phoneUtil.isValidNumber(number)) {
						Log.w(TAG, String.format("The number %s of the received sms is not valid!", number));
						continue;
					}
				} catch (NumberParseException e) {
					Log.w(TAG, String.format("Cannot parse number of received sms: %s", e.getMessage()));
					continue;
				}

				// Loop through all observed numbers and check for match
				boolean relevant = false;
				for (PhoneNumber observed : observedNumbers){
					PhoneNumberUtil.MatchType match = phoneUtil.isNumberMatch(observed, number);

					//If the match is relevant, this number qualifies for the further processing
					if (RELEVANT_MATCHES.contains(match)){
						relevant = true;
						break;
					}
				}

				if (!relevant){
					Log.i(TAG, String.format("Number %s is not relevant", number));
					return;
				}

				Log.d(TAG, "Relevant message found: " + msg.getMessageBody());
				// The parser code is looked up per sender, so different monitored numbers can use
				// different message formats.
				int parser = source.getParserIntFromNumber(number);
				EmergencyManager.getInstance().addEmergencyFromRaw(context, msg.getMessageBody(), parser);
			}

		} catch (Exception e) {
			Log.e(TAG, "Problem during sms receivement: " + e.getMessage());
		} finally {
			source.close();
		}
	}

	/**
	 * Marks an sms as read within android
	 *
	 * @param ctx The context
	 * @param sms The sms to mark as read
	 */
	protected void markSmsAsRead(Context ctx, SmsMessage sms) {
		if (sms.getOriginatingAddress() == null) return;
		try {
			Uri uriSms = Uri.parse("content://sms/inbox");
			Cursor c = ctx.getContentResolver().query(uriSms, null, null,null, null);

			// Only the first inbox row whose raw address string equals the sender is marked read.
			while (c.moveToNext()) {
				if (c.getString(c.getColumnIndex("address")).equals(sms.getOriginatingAddress())) {
					String smsMessageId = c.getString(c.getColumnIndex("_id"));

					ContentValues values = new ContentValues();
					values.put("read", true);
					ctx.getContentResolver().update(uriSms, values, "_id=" + smsMessageId, null);
					c.close();
					return;
				}
			}
			c.close();
		} catch (Exception e) {
			Log.e(TAG, "Error while marking sms as read.");
		}
	}
}
