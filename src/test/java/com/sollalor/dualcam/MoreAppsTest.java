/*
 * Robolectric tests of the MoreApps activity, which lists the apps in the database's MoreApps
 * entry in a RecyclerView. The TestDatabase rule holds the JSON the activity reads; start writes a
 * document made of the reminder-off entry plus the given MoreApps value, builds the activity and
 * idles the main looper so the database answer is delivered. The tests cover rows with names,
 * icons and links, the Error toast when there is no list, and an activity destroyed before the
 * answer comes.
 */
package com.sollalor.dualcam;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    @Rule
    public TestDatabase database = new TestDatabase();

    private MoreApps start(String moreApps) throws IOException {
        database.write("{" + TestDatabase.REMINDER_OFF + "'MoreApps': " + moreApps + "}");
        MoreApps activity = Robolectric.buildActivity(MoreApps.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsEachAppWithItsIconAndOpensItsLink() throws Exception {
        // The icon is a file URI to a drawable in the project sources, so the image loads without
        // a network.
        String icon = Uri.fromFile(new File("src/main/res/drawable/top.png").getAbsoluteFile()).toString();
        MoreApps activity = start("{'Apps': [{'Name': 'Planner', 'IconLink': '" + icon + "', 'OriginalLink': 'https://example.com/planner'},"
                + " {'Name': 'Notes', 'IconLink': '" + icon + "', 'OriginalLink': 'https://example.com/notes'}]}");

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Both entries are laid out as rows, in order, so row 1 is Notes.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        ImageView image = (ImageView) row.findViewById(R.id.appImage);
        // Picasso decodes on its own threads and hands the bitmap to the main looper in batches.
        for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        // A row click starts ACTION_VIEW on that entry's OriginalLink; the start is recorded on
        // the application, not on the activity.
        row.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/notes", open.getDataString());
    }

    @Test
    public void anEmptyDatabaseOrOneWithoutTheListSaysError() throws IOException {
        // A whole document of null holds no data and leads to an Error toast; a MoreApps entry
        // without Apps leads to a second one, so two toasts have been shown in all.
        database.write("null");
        Robolectric.buildActivity(MoreApps.class).setup();
        shadowOf(getMainLooper()).idle();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());

        start("{'isMoreAppsOn': true}");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedBeforeTheDatabaseAnswersItListsNothing() throws IOException {
        database.write("{" + TestDatabase.REMINDER_OFF + "'MoreApps': {'Apps': [{'Name': 'Planner'}]}}");
        // The activity is destroyed before the looper runs, so the database answer arrives after
        // destroy and the adapter is left with no items.
        MoreApps activity = Robolectric.buildActivity(MoreApps.class).create().destroy().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
