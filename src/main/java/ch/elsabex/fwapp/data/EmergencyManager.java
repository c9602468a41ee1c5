/*
 * Turns incoming emergencies into stored rows and a user notification. addEmergencyFromRaw picks a
 * parser by code through SmsParserFactory and parses the text. addEmergency then stores the result
 * through a short-lived EmergencyDataSource and posts a high-priority notification that opens
 * ActMain. One shared instance is handed out by getInstance.
 */
package ch.elsabex.fwapp.data;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import ch.elsabex.fwapp.ActMain;
import ch.elsabex.fwapp.R;
import ch.elsabex.fwapp.data.parsers.SmsParser;
import ch.elsabex.fwapp.data.parsers.SmsParserFactory;

import java.text.ParseException;
import java.util.Date;
import java.util.Random;

public class EmergencyManager {
    /**
     * Every notification uses the same id, so a new emergency replaces the previous notification
     * instead of adding another.
     */
    private final int NOTIFICATION_ID = 1;
    private static final String TAG = "EmergencyReceiver";

    protected String _raw;

    private static EmergencyManager singleton;

    private EmergencyManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized EmergencyManager getInstance() {
        if(singleton == null) {
            singleton = new EmergencyManager();
        }
        return singleton;
    }

    public void addEmergency(Context context, Emergency emergencyToAdd) {
        // Opens, inserts and closes a data source on each call, then posts the notification.
        EmergencyDataSource dataSource = new EmergencyDataSource(context);
        dataSource.open();
        dataSource.create(emergencyToAdd);
        dataSource.close();

        showNotification(context, emergencyToAdd);
    }

    public Emergency addEmergencyFromRaw(Context context, String raw, int parserCode) throws ParseException {
        Log.d(TAG, "Parsing raw message: " + raw);

        // parserCode selects the SmsParser implementation through SmsParserFactory.
        SmsParser smsParser = SmsParserFactory.getParser(parserCode);
        Emergency emergency = null;
        try {
            emergency = smsParser.parse(raw);
        } catch (Exception e) {
            Log.e("dinimueter", "Exception in Parser was thrown!!!!!!!!!!!!!!!");
            return null;
        }

        addEmergency(context, emergency);

        return emergency;
    }

    public Emergency addRandomEmergency(Context context) {
        Emergency emergency = createRandomEmergency();
        addEmergency(context, emergency);
        return emergency;
    }

    protected void showNotification(Context context, Emergency emergency) {

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only on API 23+ with notification-policy access: switches the ringer to vibrate and,
        // after one second, to normal. This blocks the calling thread for that second and always
        // ends in normal mode, whatever the earlier mode was.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && nm.isNotificationPolicyAccessGranted()) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }

        // Called before each notification is built, so the channel for CHANNEL_1_ID is set up
        // first.
        ActMain.createNotificationChannel(context);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, ActMain.CHANNEL_1_ID);
        if (emergency.isSecondAlarm()) {
            mBuilder.setContentTitle(
                    emergency.getEventType() + " " +
                            context.getResources().getString(R.string.is_second_alarm_notification_text)
            );
        } else {
            // A second alarm gets the event type plus a localized suffix in its title; otherwise
            // the title is just the event type.
            mBuilder.setContentTitle(emergency.getEventType());
        }
        // Street "Rathausplatz" and city "5000 Aarau" give "Rathausplatz, 5000 Aarau". Only a city
        // gives "5000 Aarau". Only a street gives "Rathausplatz, ".
        mBuilder.setContentText((emergency.getStreet() != null ? emergency.getStreet() + ", " : "") + (emergency.getCity() != null ? emergency.getCity() : ""));
        mBuilder.setSmallIcon(R.drawable.notification);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        mBuilder.setVibrate(ActMain.vibrationPattern);

        mBuilder.setSound(ActMain.sound);

        mBuilder.setShowWhen(true);

        Intent mStartActivity = new Intent(context, ActMain.class);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK makes
        // ActMain start in a fresh task when the notification is tapped.
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 and flags 0 make every call resolve to the same PendingIntent.
        PendingIntent mPendingIntent = PendingIntent.getActivity(
                context, 0, mStartActivity, 0
        );

        // set click bind
        mBuilder.setContentIntent(mPendingIntent);
        // The notification is removed once it is tapped.
        mBuilder.setAutoCancel(true);
        mBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Builds test data: the current time, the event type "Brand", and one of three fixed addresses
     * chosen by nextInt(3), which returns 0 to 2. It sets no coordinates and no second-alarm flag.
     */
    public static Emergency createRandomEmergency() {
        Emergency emergency = new Emergency();
        emergency.setDate(new Date());
        emergency.setEventType("Brand");

        Random rand = new Random();
        switch (rand.nextInt(3)) {
            case 0:
                emergency.setStreet("Musterweg 1");
                emergency.setCity("1234 Musterdorf");
                break;
            case 1:
                emergency.setStreet("Rathausplatz");
                emergency.setCity("5000 Aarau");
                break;
            case 2:
                emergency.setStreet("Kettenbrücke");
                emergency.setCity("5000 Aarau");
                break;
        }

        return emergency;
    }
}
