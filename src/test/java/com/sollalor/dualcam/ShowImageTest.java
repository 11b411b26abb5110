/*
 * Robolectric tests of ShowImage, which shows the two captures passed as file1 and file2, lets the
 * user swap, save, share and close, and shows update and rate prompts from the database. setUp
 * points external storage at /sdcard, makes the pictures folder and records the names already in
 * it, so savedNow sees only files saved by the test, and the @After method deletes those. The
 * captures are temporary files, and HomeScreen.first and second are set as after a capture with
 * the top half first. The JSON constants differ in what is prompted: NO_PROMPTS leads to no
 * dialog, UPDATE offers another version with %s as the force flag, and RATE switches the rating
 * prompt on.
 */
package com.sollalor.dualcam;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalor.dualcam.Uti.Dialogs;
import com.sollalor.dualcam.Uti.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowImageTest {
    /**
     * Absolute path, unlike HomeScreenTest's relative folder, matching external storage at
     * /sdcard.
     */
    private static final File SAVED = new File("/sdcard/DualCamera");
    /**
     * The two bytes any saved or shared picture must begin with, compared through head.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8};
    /**
     * Expected in the share text and as the link the update and rate prompts open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.sollalor.dualcam";
    private static final String NO_PROMPTS = "{" + TestDatabase.REMINDER_OFF + "'UpdateApplication': {'Version': '1.0', 'isEnable': 'true'},"
            + " 'RateUsManager': {'isEnable': 'false'}, 'MoreApps': {'isMoreAppsOn': true}}";
    private static final String UPDATE = "{" + TestDatabase.REMINDER_OFF + "'UpdateApplication': {'Version': '2.0', 'isEnable': 'true', 'Title': 'New',"
            + " 'Message': 'Get 2.0', 'YesButton': 'Update', 'NoButton': 'Skip', 'isForceUpdate': %s},"
            + " 'RateUsManager': {'isEnable': 'false'}, 'MoreApps': {}}";
    private static final String RATE = "{" + TestDatabase.REMINDER_OFF + "'UpdateApplication': {'Version': '1.0', 'isEnable': 'true'},"
            + " 'RateUsManager': {'isEnable': 'true', 'Title': 'Rate', 'Message': 'Like it?', 'YesButton': 'Sure'},"
            + " 'MoreApps': {}}";

    @Rule
    public TestDatabase database = new TestDatabase();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private File front, back;
    private List<String> savedBefore;
    private ShowImage show;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // On the device /sdcard is the external storage, which the FileProvider shares from.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        // HomeScreen makes the pictures folder before any capture.
        SAVED.mkdirs();
        savedBefore = Arrays.asList(SAVED.list());
        front = folder.newFile("front.jpg");
        back = folder.newFile("back.jpg");
        HomeScreen.first = "Frunt";
        HomeScreen.second = "Back";
    }

    @After
    public void deleteSaved() {
        for (File file : savedNow()) {
            file.delete();
        }
    }

    /**
     * Names in the folder now that were not there at setUp, as File objects in the folder.
     */
    private List<File> savedNow() {
        List<File> files = new ArrayList<>();
        for (String name : SAVED.list()) {
            if (!savedBefore.contains(name)) {
                files.add(new File(SAVED, name));
            }
        }
        return files;
    }

    private Intent captures() {
        return new Intent(app, ShowImage.class)
                .putExtra("file1", front.getPath())
                .putExtra("file2", back.getPath());
    }

    private void start(String json) throws IOException {
        database.write(json);
        show = Robolectric.buildActivity(ShowImage.class, captures()).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads the first bytes of a stream into a two-byte array and closes the stream, for
     * comparison with JPEG.
     */
    private static byte[] head(InputStream in) throws IOException {
        byte[] head = new byte[2];
        in.read(head);
        in.close();
        return head;
    }

    private void click(int id) {
        show.findViewById(id).performClick();
    }

    private Bitmap picture(int id) {
        return ((BitmapDrawable) ((ImageView) show.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Reads the matrix the shown bitmap was built from and lists its post operations as text, for
     * example [rotate 270.0].
     */
    private String rotation(int id) {
        return shadowOf(shadowOf(picture(id)).getCreatedFromMatrix()).getPostOperations().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheFrontShotTurned270AndTheBackOne90() throws IOException {
        start(NO_PROMPTS);
        // The front capture in the top image is turned 270 degrees and the back capture 90; with
        // the back file gone, starting again shows the Image not Exist toast.
        assertEquals("[rotate 270.0]", rotation(R.id.img1));
        assertEquals("[rotate 90.0]", rotation(R.id.img2));

        back.delete();
        start(NO_PROMPTS);
        assertEquals("Image not Exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swapExchangesThePicturesBehindTheSpinner() throws IOException {
        start(NO_PROMPTS);
        Bitmap top = picture(R.id.img1);
        Bitmap bottom = picture(R.id.img2);

        // Swapping exchanges the very same bitmap objects between the views; a Progress dialog is
        // made during the swap and is no longer showing afterwards.
        click(R.id.imgChange);
        assertSame(bottom, picture(R.id.img1));
        assertSame(top, picture(R.id.img2));
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof Progress);
        assertFalse(spinner.isShowing());

        click(R.id.imgChange);
        assertSame(top, picture(R.id.img1));
    }

    @Test
    public void saveWritesTheLayoutOnceAndSaysSo() throws IOException {
        start(NO_PROMPTS);

        // The first save writes one file and sets image1Download to 1; the second click counts 2
        // and says Image Saved, the third says Image Already Saved, and still only one file
        // exists.
        click(R.id.imgSave);
        assertEquals(1, Const.image1Download);
        assertEquals(1, savedNow().size());
        File saved = savedNow().get(0);
        assertTrue(saved.getName().endsWith(".jpg"));
        assertArrayEquals(JPEG, head(new FileInputStream(saved)));
        click(R.id.imgSave);
        assertEquals(2, Const.image1Download);
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        click(R.id.imgSave);
        assertEquals("Image Already Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedNow().size());

        // With the pictures swapped the other flag counts.
        click(R.id.imgChange);
        click(R.id.imgSave);
        assertEquals(1, Const.image2Download);
        assertEquals(2, savedNow().size());
    }

    @Test
    public void shareSavesAndSendsTheSavedFile() throws IOException {
        start(NO_PROMPTS);

        // Sharing first saves the picture, then sends it with ACTION_SEND as a content URI with a
        // read grant; reading that URI through the content resolver must give the picture bytes.
        click(R.id.imgShare);

        assertEquals(1, savedNow().size());
        Intent sent = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Dual Camera - " + STORE, sent.getStringExtra(Intent.EXTRA_TEXT));
        // The receiving app may read the picture through the content URI.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertArrayEquals(JPEG, head(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStaysUnsaved() throws IOException {
        start(NO_PROMPTS);
        // The pictures folder is gone, as when it was deleted after the capture.
        File aside = new File(SAVED.getPath() + "-aside");
        // Moving the folder aside makes the write fail; it is moved back right after the click so
        // the @After cleanup still finds it.
        assertTrue(SAVED.renameTo(aside));
        click(R.id.imgSave);
        aside.renameTo(SAVED);

        // A failed save toasts Image not Saved, leaves the counter at 0, and a later close still
        // asks before leaving.
        assertEquals("Image not Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Const.image1Download);
        click(R.id.imgClose);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(show.isFinishing());
    }

    /**
     * Shared setup for the close tests: an unsaved close must show an AlertDialog with the exit
     * question.
     */
    private AlertDialog closeUnsaved() throws IOException {
        start(NO_PROMPTS);
        click(R.id.imgClose);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Are you sure you want to exit without save?", text(dialog, android.R.id.message));
        return dialog;
    }

    @Test
    public void closeUnsavedOffersSaveThatSavesAndGoesHome() throws IOException {
        // The positive button saves one file, deletes both captures and starts HomeScreen; the
        // idle runs the work the click posts.
        closeUnsaved().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(1, savedNow().size());
        assertFalse(front.exists() || back.exists());
        assertEquals(HomeScreen.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeUnsavedOffersDiscardThatResetsAndGoesHome() throws IOException {
        // Non-default values are set first so the discard can be seen resetting them:
        // image2Download to 0, cameraOpenOne to 1 and cameraOpenTwo to 0.
        Const.cameraOpenOne = 0;
        Const.cameraOpenTwo = 1;
        Const.image2Download = 2;

        closeUnsaved().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(0, savedNow().size());
        assertFalse(front.exists() || back.exists());
        assertEquals(0, Const.image2Download);
        assertEquals(1, Const.cameraOpenOne);
        assertEquals(0, Const.cameraOpenTwo);
        assertEquals(HomeScreen.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeWhenSavedDeletesTheCapturesAndFinishes() throws IOException {
        start(NO_PROMPTS);
        // Once saved, back finishes the activity at once, deletes the captures and shows no
        // dialog.
        click(R.id.imgSave);

        show.onBackPressed();

        assertTrue(show.isFinishing());
        assertFalse(front.exists() || back.exists());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void moreAppsButtonFollowsTheDatabaseSwitch() throws IOException {
        start(NO_PROMPTS);
        assertEquals(View.VISIBLE, show.findViewById(R.id.imgApps).getVisibility());
        click(R.id.imgApps);
        assertEquals(MoreApps.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());

        // The replace turns the unquoted true} that ends the MoreApps entry to false}, which hides
        // the more-apps button.
        start(NO_PROMPTS.replace("true}", "false}"));
        assertEquals(View.GONE, show.findViewById(R.id.imgApps).getVisibility());
    }

    @Test
    public void updatePromptShowsForAnotherEnabledVersion() throws IOException {
        // Another enabled version without force shows the update dialog with the database texts,
        // hiding the later button and the rating bar; OK opens the store page from the application
        // context and Cancel dismisses.
        start(String.format(UPDATE, false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New", text(dialog, R.id.tvDiaTitle));
        assertEquals("Get 2.0", text(dialog, R.id.tvDiaMessage));
        assertEquals("Update", text(dialog, R.id.btnDiaOk));
        assertEquals("Skip", text(dialog, R.id.btnDiaCancel));
        assertEquals(View.GONE, visibility(dialog, R.id.btnDiaLater));
        assertEquals(View.GONE, visibility(dialog, R.id.rating_bar));

        dialog.findViewById(R.id.btnDiaOk).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        dialog.findViewById(R.id.btnDiaCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closedBeforeTheDatabaseAnswersItPromptsNothing() throws IOException {
        database.write(String.format(UPDATE, false));
        // Destroyed before the database answers, the activity shows no prompt.
        Robolectric.buildActivity(ShowImage.class, captures()).create().destroy();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updatePromptRules() throws IOException {
        // A forced update hides the cancel button.
        start(String.format(UPDATE, true));
        assertEquals(View.GONE, visibility(ShadowDialog.getLatestDialog(), R.id.btnDiaCancel));

        // Clears the latest dialog so each following null check reflects only the new start.
        ShadowDialog.reset();
        // Switching the quoted isEnable values to false suppresses the update prompt, as do
        // NO_PROMPTS, a null document and being offline.
        start(String.format(UPDATE, false).replace("'true'", "'false'"));
        assertNull(ShadowDialog.getLatestDialog());

        start(NO_PROMPTS);
        assertNull(ShadowDialog.getLatestDialog());
        start("null");
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start(String.format(UPDATE, false));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratePromptComesFromTheSecondCallbackUntilRated() throws IOException {
        SessionManager session = new SessionManager(app);
        // On the first start only the first-open flag is recorded and no dialog is shown.
        start(RATE);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(session.getFirstTimeOpen());

        // On the second start the rate dialog appears with the database texts and a later button
        // labelled OK; the yes button only dismisses, leaving the second-open flag false.
        start(RATE);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("Rate", text(first, R.id.tvDiaTitle));
        assertEquals("Like it?", text(first, R.id.tvDiaMessage));
        assertEquals("Sure", text(first, R.id.btnDiaOk));
        assertEquals("OK", text(first, R.id.btnDiaLater));
        assertEquals(View.GONE, visibility(first, R.id.btnDiaCancel));
        first.findViewById(R.id.btnDiaOk).performClick();
        assertFalse(first.isShowing());
        assertFalse(session.getSecondtTimeOpen());

        // A later start shows a new dialog; its later button dismisses, sets the second-open flag
        // and opens the store page.
        start(RATE);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        second.findViewById(R.id.btnDiaLater).performClick();
        assertFalse(second.isShowing());
        assertTrue(session.getSecondtTimeOpen());
        assertEquals(STORE, shadowOf(app).getNextStartedActivity().getDataString());

        // With the second-open flag set, a further start shows no new dialog.
        start(RATE);
        assertSame(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void compareVersionAndConnectionDialog() throws IOException {
        start(NO_PROMPTS);
        Dialogs dialogs = Dialogs.getInstance();
        // compareVersion is true in each case here where the first version is at least the second,
        // with a missing part counting as 0, as 1 against 1.0 shows.
        assertTrue(dialogs.compareVersion("1.3", "1.3"));
        assertTrue(dialogs.compareVersion("1.3.1", "1.3"));
        assertTrue(dialogs.compareVersion("1", "1.0"));
        assertFalse(dialogs.compareVersion("1.2", "1.3"));
        assertTrue(dialogs.compareVersion("2.0", "1.5"));

        // The connection dialog shows its title with only the OK button, which dismisses it.
        dialogs.dialogCheckInternetConnection();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Connection Problem!", text(dialog, R.id.tvDiaTitle));
        assertEquals(View.GONE, visibility(dialog, R.id.btnDiaCancel));
        assertEquals(View.GONE, visibility(dialog, R.id.btnDiaLater));
        dialog.findViewById(R.id.btnDiaOk).performClick();
        assertFalse(dialog.isShowing());
    }
}
