/*
 * A started service that posts the remote reminder notification once its interval has passed. On
 * each start, it compares the current time with the next-allowed time stored by SessionManager.
 * When that time has come, it reads the database root once. If the reminder's flag is exactly
 * "true", it posts the notification and stores a new next-allowed time of now plus the reminder
 * duration in seconds. NotificationBroadcastReceiver starts this service on each alarm.
 */
package com.sollalor.dualcam.Uti;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.sollalor.dualcam.FirebaseDatabase.FirebaseSuccess;
import com.sollalor.dualcam.FirebaseDatabase.LocalReminder;
import com.sollalor.dualcam.R;
import com.sollalor.dualcam.ShowImage;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Notification extends Service {

    private DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    private FirebaseSuccess firebaseModel;
    private SessionManager sm;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Runs on every startService call, so the check below is repeated on each start.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        sm = new SessionManager(getApplicationContext());
        // Both sides are epoch milliseconds. A start before the stored time does nothing at all.
        if (System.currentTimeMillis() >= sm.getAppTime()) {
            // Each start reads the root once; the listener is removed at its first answer.
            mRootRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Removing the listener first makes this a one-time read, so later database
                    // changes post no further notifications.
                    mRootRef.removeEventListener(this);
                    firebaseModel = dataSnapshot.getValue(FirebaseSuccess.class);
                    // An empty root (null) holds no reminder.
                    if (firebaseModel == null) {
                        return;
                    }
                    LocalReminder localReminder = firebaseModel.getLocalReminder();
                    if (localReminder.getIsEnable().equals("true")) {
                        System.out.println("Notification w::;");
                        notificationGenerator(localReminder);
                        // The duration is in seconds: 3600 becomes 3,600,000 ms, stored as now
                        // plus one hour.
                        sm.setAppTime((long) (localReminder.getDuration() * 1000));
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    System.out.println("Notification Error::;" + databaseError.getMessage());
                }
            });
        }
    }

    /**
     * Builds the notification from the reminder's title and message. Tapping it opens ShowImage,
     * and CLEAR_TOP with SINGLE_TOP reuses an instance already on top of the task. Auto-cancel
     * removes the notification on tap, and the fixed id 1 means each new reminder replaces the
     * previous one.
     */
    private void notificationGenerator(LocalReminder notific) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_os_notification_fallback_white_24dp)
                        .setContentTitle(notific.getTitle())
                        .setTicker(notific.getTitle())
                        .setContentText(notific.getMessage());
        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(getApplicationContext(), ShowImage.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
        mBuilder.setContentIntent(intent).setAutoCancel(true);
        mNotificationManager.notify(1, mBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
