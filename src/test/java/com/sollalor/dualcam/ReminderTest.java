/*
 * Robolectric tests of the reminder chain: at application start a broadcast reaches
 * NotificationBroadcastReceiver, which reads LocalReminder from the database, sets an RTC alarm
 * Duration seconds ahead when online and starts the Notification service. The service posts the
 * reminder when it is enabled and due and stores the next time in SessionManager. REMINDER is a
 * template whose %s takes the isEnable string and whose Duration of 3600 seconds is checked as
 * 3600 * 1000 ms.
 */
package com.sollalor.dualcam;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sollalor.dualcam.Uti.NotificationBroadcastReceiver;
import com.sollalor.dualcam.Uti.SessionManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static final String REMINDER = "{'LocalReminder': {'Title': 'Smile', 'Message': 'Both cameras are ready',"
            + " 'isEnable': '%s', 'Duration': 3600}}";

    @Rule
    public TestDatabase database = new TestDatabase();
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    private void runService(Intent intent) {
        // The service is the Uti Notification class, named in full because
        // android.app.Notification is imported; startCommand passes flags 0 and start id 1, and
        // the idle delivers its database answer.
        Robolectric.buildService(com.sollalor.dualcam.Uti.Notification.class, intent).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void appStartSetsTheAlarmAndTheServicePostsTheReminder() throws Exception {
        database.write(String.format(REMINDER, "true"));
        // Away from a minute's start, where setting the seconds field would also give an hour.
        while (Calendar.getInstance().get(Calendar.SECOND) == 0) {
            Thread.sleep(100);
        }
        // started and done bracket the idle that delivers the start broadcast and the database
        // answer, so an alarm one hour ahead must fall between started + 3600000 and done +
        // 3600000 ms.
        long started = System.currentTimeMillis();
        shadowOf(getMainLooper()).idle();
        long done = System.currentTimeMillis();

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast is expected: the one to NotificationBroadcastReceiver sent when
        // the application starts.
        assertEquals(1, broadcasts.size());
        assertEquals(NotificationBroadcastReceiver.class.getName(), broadcasts.get(0).getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= started + 3600 * 1000L && alarm.getTriggerAtMs() <= done + 3600 * 1000L);
        assertEquals(NotificationBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        long before = System.currentTimeMillis();
        // The receiver started the service; run with that intent it posts notification id 1 with
        // the reminder's title and message, opening ShowImage, and stores the next time one hour
        // after the run.
        runService(shadowOf(app).getNextStartedService());
        long after = System.currentTimeMillis();

        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("Smile", shadowOf(posted).getContentTitle().toString());
        assertEquals("Both cameras are ready", shadowOf(posted).getContentText().toString());
        assertEquals(ShowImage.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        long next = new SessionManager(app).getAppTime();
        assertTrue(next >= before + 3600 * 1000L && next <= after + 3600 * 1000L);
    }

    @Test
    public void serviceSkipsAReminderNotYetDueOrNotEnabled() throws IOException {
        database.write(String.format(REMINDER, "true"));
        SessionManager session = new SessionManager(app);
        // A stored time of 60000 ms leaves the service posting nothing.
        session.setAppTime(60 * 1000L);
        runService(null);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // The stored time is set back to 0 so that only the isEnable switch is under test here.
        session.setAppTime(0L);
        database.write(String.format(REMINDER, "false"));
        runService(null);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // An empty database holds no reminder.
        database.write("null");
        runService(null);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void offlineTheReceiverSetsNoAlarmButStartsTheService() throws IOException {
        database.write(String.format(REMINDER, "true"));
        // With no active network Utility.isOnline is false when the idle delivers the start
        // broadcast, so the receiver sets no alarm but still starts the service.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(getMainLooper()).idle();

        assertNull(shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getNextScheduledAlarm());
        assertEquals(com.sollalor.dualcam.Uti.Notification.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
