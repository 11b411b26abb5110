/*
 * Robolectric tests that drive HomeScreen through its buttons and check the shared static fields
 * in Const, the two preview frames, the button icons and the files a capture writes. Each test
 * first resets Const through TestDatabase and points external storage at the relative sdcard
 * folder, so captures land in PICTURES, which the @After method empties and removes. The start
 * helper grants the given permissions and then runs the activity through its whole start-up, and
 * the other helpers read views, drawable resource ids and the preview held by a frame. Capture and
 * timer steps are reached by advancing the main looper by fixed durations.
 */
package com.sollalor.dualcam;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Relative path, so it resolves under the test's working directory, the same place the
     * external storage is set to in setUp.
     */
    private static final File PICTURES = new File("sdcard/DualCamera");
    private Application app;
    private ActivityController<HomeScreen> controller;
    private HomeScreen home;

    @Before
    public void setUp() {
        // Const keeps static state that the tests change (flash, timer seconds, camera ids,
        // download counters), so without this reset one test's values would carry into the next.
        TestDatabase.resetConst();
        app = RuntimeEnvironment.getApplication();
        // On the device the pictures folder, made under external storage, is the working
        // directory's sdcard/ that the captures are written to.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("sdcard"));
    }

    @After
    public void deletePictures() {
        // listFiles returns null when the folder does not exist, as in tests that never capture;
        // the files go first because File.delete cannot remove a non-empty directory.
        File[] files = PICTURES.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        PICTURES.delete();
    }

    /**
     * Permissions must be granted before setup, since setup runs the activity's create, start and
     * resume steps where it checks them; called with no arguments, no permission is held.
     */
    private void start(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        home = controller.get();
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * getCreatedFromResId gives the drawable resource the ImageView was last set from, so icon
     * checks compare against R.drawable ids.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A frame holds the camera preview as its first child; an empty frame gives null, which marks
     * the half whose camera is not shown.
     */
    private View preview(int frameId) {
        FrameLayout frame = (FrameLayout) view(frameId);
        return frame.getChildCount() == 0 ? null : frame.getChildAt(0);
    }

    @Test
    public void launcherStartsCameraOneInTheTopHalfWithIconsFromConst() {
        // Const values set before the activity is built must be reflected in the first icons:
        // flash on and a 10 second timer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Const.flashIsOn = true;
        Const.timerSecond = 10;
        // Finds the launcher entry declared for the package and requires exactly one, so the
        // activity is started with the intent the launcher itself would send.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        main.setClassName(app, launchers.get(0).activityInfo.name);

        home = (HomeScreen) Robolectric.buildActivity(HomeScreen.class, main).setup().get();

        // Camera one's preview goes into the top frame, framLayout, while the back frame stays
        // empty and the top half's flash and timer controls are the visible ones.
        assertTrue(preview(R.id.framLayout) instanceof ShowCamera);
        assertNull(preview(R.id.framLayoutBack));
        assertEquals(Const.cameraOpenOne, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, view(R.id.ImageViewBg).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.TimerAndFlash).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.TimerAndFlash2).getVisibility());
        assertEquals(R.drawable.flash_on, icon(R.id.imgFlash));
        assertEquals(R.drawable.timer_on, icon(R.id.timerImageView));
        // The exact label is checked, trailing space included.
        assertEquals("10s ", ((TextView) view(R.id.timerText)).getText().toString());
        assertEquals(R.drawable.bottom, icon(R.id.imgCapture));
    }

    /** Answers the pending permission request as the system's permission screen does. */
    private void answerCameraRequest(int result) {
        // Robolectric records a permission request as a started activity whose extras name the
        // requested permissions; the result is then fed back with receiveResult in the same extras
        // form the system permission screen returns.
        Intent request = shadowOf(home).getNextStartedActivity();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void withoutCameraPermissionItIsAskedForUntilGranted() {
        // With no permission granted there is no preview and the background image is shown, and a
        // camera request is pending.
        start();
        assertNull(preview(R.id.framLayout));
        assertEquals(View.VISIBLE, view(R.id.ImageViewBg).getVisibility());
        // The permission screen covers the activity, which pauses it.
        controller.pause();

        // After a plain refusal the system would explain why, so it is asked for again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With the rationale flag set, a denial keeps the background up and leads to a fresh
        // request, which the next answerCameraRequest call must find.
        answerCameraRequest(PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, view(R.id.ImageViewBg).getVisibility());

        // Granting at the package level before answering makes any later permission check agree
        // with the result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        answerCameraRequest(PackageManager.PERMISSION_GRANTED);
        // Resuming after the permission screen closes must show the preview without finishing, and
        // no further request may be left pending.
        controller.resume();
        assertFalse(home.isFinishing());
        assertEquals(View.GONE, view(R.id.ImageViewBg).getVisibility());
        assertTrue(preview(R.id.framLayout) instanceof ShowCamera);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A camera whose device refuses the torch. */
    @Implements(Camera.class)
    public static class ShadowTorchlessCamera extends ShadowCamera {
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // Only a torch request fails; any other parameter set is stored as usual.
            if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(parameters);
        }
    }

    @Test
    @Config(shadows = ShadowTorchlessCamera.class)
    public void theCaptureCameraStartsWithTheFlashOffWhenTheTorchIsRefused() {
        // With the flash on, the preview asks for the torch; the refusal must not stop the
        // preview, and the stored flash mode stays off because the torch setting never went
        // through.
        Const.flashIsOn = true;
        Camera camera = Camera.open(0);
        ShowCamera preview = new ShowCamera(app, camera, 0, 1);
        // Called by hand because no window attaches this surface in the test.
        preview.surfaceCreated(preview.getHolder());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void switchCameraChangesTheVisibleHalfOnly() {
        start(Manifest.permission.CAMERA);
        View first = preview(R.id.framLayout);

        // While the top half is shown, changing the preview makes camera one the back-facing
        // camera, reopens it and puts a new preview view into the top frame; cameraOpenTwo reads 0
        // afterwards.
        click(R.id.imgChangePreview);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, Const.cameraOpenOne);
        assertEquals(0, Const.cameraOpenTwo);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(preview(R.id.framLayout) instanceof ShowCamera);
        assertNotSame(first, preview(R.id.framLayout));

        // After swapping to the bottom half, the same button changes only cameraOpenTwo, here to
        // the front camera, and its preview appears in the back frame while cameraOpenOne keeps
        // its value.
        click(R.id.imgChangeView);
        click(R.id.imgChangePreview);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, Const.cameraOpenTwo);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, Const.cameraOpenOne);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(preview(R.id.framLayoutBack) instanceof ShowCamera);
    }

    @Test
    public void swapHalvesMovesThePreviewWithItsCamera() {
        start(Manifest.permission.CAMERA);

        // A swap moves the preview into the back frame, hides relativeBack, shows relativeFrunt
        // and the second set of flash and timer controls, opens camera two and turns the capture
        // icon to top.
        click(R.id.imgChangeView);
        assertNull(preview(R.id.framLayout));
        assertTrue(preview(R.id.framLayoutBack) instanceof ShowCamera);
        assertEquals(View.GONE, view(R.id.relativeBack).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.relativeFrunt).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.TimerAndFlash2).getVisibility());
        assertEquals(Const.cameraOpenTwo, ShadowCamera.getLastOpenedCameraId());
        assertEquals(R.drawable.top, icon(R.id.imgCapture));

        // A second swap restores the first layout: preview in the top frame, camera one open and
        // the bottom capture icon.
        click(R.id.imgChangeView);
        assertTrue(preview(R.id.framLayout) instanceof ShowCamera);
        assertNull(preview(R.id.framLayoutBack));
        assertEquals(Const.cameraOpenOne, ShadowCamera.getLastOpenedCameraId());
        assertEquals(R.drawable.bottom, icon(R.id.imgCapture));
    }

    @Test
    public void flashTogglesAndShowsOnTheVisibleHalf() {
        start(Manifest.permission.CAMERA);

        // From the reset state the first click turns the flash on and the next turns it off, each
        // time updating imgFlash.
        click(R.id.imgFlash);
        assertTrue(Const.flashIsOn);
        assertEquals(R.drawable.flash_on, icon(R.id.imgFlash));
        click(R.id.imgFlash);
        assertFalse(Const.flashIsOn);
        assertEquals(R.drawable.flash_off, icon(R.id.imgFlash));

        // On the bottom half the second flash button toggles the same Const.flashIsOn, but only
        // the visible half's icon changes, so imgFlash still shows flash_off.
        click(R.id.imgChangeView);
        click(R.id.imgFlash2);
        assertTrue(Const.flashIsOn);
        assertEquals(R.drawable.flash_on, icon(R.id.imgFlash2));
        assertEquals(R.drawable.flash_off, icon(R.id.imgFlash));
    }

    @Test
    public void timerStepsThroughThreeTenAndOff() {
        start(Manifest.permission.CAMERA);
        TextView text = (TextView) view(R.id.timerText);

        // The timer cycles 0, 3, 10 and back to 0 seconds; at 0 the label is hidden and the icon
        // is timer_off.
        click(R.id.timerImageView);
        assertEquals(3, Const.timerSecond);
        assertEquals(R.drawable.timer_on, icon(R.id.timerImageView));
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("3s", text.getText().toString());
        click(R.id.timerImageView);
        assertEquals(10, Const.timerSecond);
        assertEquals("10s", text.getText().toString());
        click(R.id.timerImageView);
        assertEquals(0, Const.timerSecond);
        assertEquals(R.drawable.timer_off, icon(R.id.timerImageView));
        assertEquals(View.GONE, text.getVisibility());

        // The bottom half's timer button steps the same Const.timerSecond from 0 to 3 and labels
        // timerText2, leaving the top icon at timer_off.
        click(R.id.imgChangeView);
        click(R.id.timerImageView2);
        assertEquals(3, Const.timerSecond);
        assertEquals("3s", ((TextView) view(R.id.timerText2)).getText().toString());
        assertEquals(R.drawable.timer_off, icon(R.id.timerImageView));
    }

    @Test
    public void captureWithoutStoragePermissionAsksForItAndTakesNothing() {
        start(Manifest.permission.CAMERA);

        // Five seconds of looper time lets any delayed capture step run; only one storage request
        // is made and no folder is created, so nothing was written.
        click(R.id.imgCapture);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getNextStartedActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(PICTURES.exists());
    }

    @Test
    public void captureTakesOnePictureWithEachCameraAndShowsThePair() {
        start(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Removes the folder if it is empty, so the next assertion shows the capture itself
        // creates it.
        PICTURES.delete();

        // The click creates the folder and opens camera one at once; about 600 ms later the first
        // picture exists and camera two is open, and another 600 ms later ShowImage is started.
        click(R.id.imgCapture);
        assertTrue(PICTURES.isDirectory());
        assertEquals(Const.cameraOpenOne, ShadowCamera.getLastOpenedCameraId());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, PICTURES.list().length);
        assertEquals(Const.cameraOpenTwo, ShadowCamera.getLastOpenedCameraId());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent shown = shadowOf(home).getNextStartedActivity();
        assertEquals(ShowImage.class.getName(), shown.getComponent().getClassName());
        String file1 = shown.getStringExtra("file1");
        String file2 = shown.getStringExtra("file2");
        // Paths begin with the relative sdcard/DualCamera/ because external storage was set to the
        // relative sdcard folder.
        assertTrue(file1.startsWith("sdcard/DualCamera/") && file1.endsWith(".jpg"));
        assertTrue(new File(file1).isFile());
        assertTrue(new File(file2).isFile());
        assertFalse(file1.equals(file2));
        // The static names record which half each file came from, top first here.
        assertEquals("Frunt", HomeScreen.first);
        assertEquals("Back", HomeScreen.second);
    }

    @Test
    public void captureWithTheTimerCountsDownFirst() {
        // With a 3 second timer, after 1.5 s the countdown overlay is up showing 3 and nothing has
        // been shown yet; 4 s more covers the countdown and both captures, after which the overlay
        // is gone and ShowImage is started.
        Const.timerSecond = 3;
        start(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(R.id.imgCapture);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, view(R.id.timerLayout).getVisibility());
        assertEquals("3", ((TextView) view(R.id.timerSecondDisplay)).getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, view(R.id.timerLayout).getVisibility());
        assertEquals(ShowImage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
