/*
 * Keeps a chain of reminder alarms going. On each broadcast while the device is online, it reads
 * the reminder duration from the database once and sets an alarm that delivers this same receiver
 * again that many seconds later. Every broadcast, online or not, also starts the Notification
 * service, which decides for itself whether a reminder is due. A broadcast received offline sets
 * no new alarm here.
 */
package com.sollalor.dualcam.Uti;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollalor.dualcam.FirebaseDatabase.FirebaseSuccess;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    private FirebaseSuccess firebaseModel;
    /**
     * Reminder duration in seconds, taken from the latest answer.
     */
    private int time;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utility.isOnline(context)) {
            startNotification(context);
        }
        Intent service1 = new Intent(context, Notification.class);
        context.startService(service1);
    }

    private void startNotification(final Context context) {
        // The alarm is set once the duration has arrived from the database; one answer is enough.
        mRootRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Removed at the first answer, so each broadcast schedules at most one alarm.
                mRootRef.removeEventListener(this);
                firebaseModel = dataSnapshot.getValue(FirebaseSuccess.class);
                // An empty root (null) holds no reminder to schedule.
                if (firebaseModel == null) {
                    return;
                }
                time = firebaseModel.getLocalReminder().getDuration();
                Calendar calendar = Calendar.getInstance();
                System.out.println("check notis::::" + time);
                // The alarm is time seconds from now; e.g. at 10:15:30 with time 45 it is 10:16:15.
                calendar.add(Calendar.SECOND, time);
                Intent myIntent = new Intent(context, NotificationBroadcastReceiver.class);
                // Request code 0 with an equal intent yields the same PendingIntent, so setting it
                // again replaces any earlier pending alarm instead of adding another. RTC does not
                // wake the device; the alarm fires when the device next wakes.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("Notification Error::;" + databaseError.getMessage());
            }
        });
    }
}
