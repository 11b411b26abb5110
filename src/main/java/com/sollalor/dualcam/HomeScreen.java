/*
 * Runs a two-half camera screen in which the user takes one photo and the screen then takes a
 * second photo with the other selected camera on its own; both JPEGs are written under a folder on
 * external storage and handed to ShowImage. The shared static fields in Const hold each half's
 * camera id, the flash flag and the timer seconds, so the two halves and any later HomeScreen
 * instance see the same settings. addcamera and switch_camera build the live preview for whichever
 * half is active, and the visibility of Top_View is the test that decides which half that is. A
 * capture tap runs an optional countdown and then CaptureImageAndSave with cameraOpenOne.
 * jpegCallback saves the first file, clears clickCapture and calls CaptureImageAndSave with
 * cameraOpenTwo, which makes jpegCallback2 save the second file and open ShowImage.
 */
package com.sollalor.dualcam;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalor.dualcam.Integration.GuideApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HomeScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Top_View, Bottom_View, Image_Top_View and Image_Bottom_View switch between two layouts: one
     * half showing a live preview, or both halves showing while a capture is running.
     */
    private ImageView changeView, cameraChange, capture, Flash, Flash2, timer, timer2, imageViewBg, timerBackgrount;
    private TextView timerTextSec, timerTextSec2, texttimer1;
    /**
     * Public static labels, "Back" or "Frunt", for the camera used by each shot. Other classes can
     * read them without an instance; jpegCallback clears them at the start of every capture.
     */
    public static String first, second;
    /**
     * Paths of the first and second JPEG. jpegCallback2 passes them to ShowImage as the "file1"
     * and "file2" extras.
     */
    private String file1, file2;
    private RelativeLayout Top_View, Bottom_View, relative_bottom_spinkit, relative_top_spinkit;
    private int cameraNo = 0;
    /**
     * isCameraAddView becomes true once addcamera has attached a preview. isSwitchCamara becomes
     * true whenever switch_camera or switch_camera2 opens a camera. clickCapture is true from a
     * capture tap until the first JPEG arrives. The second-shot runnable in CaptureImageAndSave
     * needs the first two to be true and then clears all three.
     */
    private boolean isCameraAddView, isSwitchCamara, clickCapture;
    private LinearLayout Image_Top_View, Image_Bottom_View, TimerAndFlashOne, TimerAndFlashTwo, timerLinear;
    private FrameLayout mLayout, mLayoutBack;
    private ShowCamera showcamera;
    private Camera camera;
    /**
     * jpegCallback receives the first shot and starts the second; jpegCallback2 receives the
     * second shot and ends the sequence.
     */
    private Camera.PictureCallback jpegCallback, jpegCallback2;
    private Progress progress;
    /**
     * Request code used by the capture button when it asks for storage permission.
     */
    private final static int MY_PERMISSIONS_CAMERA = 1;
    private boolean permissonGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Color.parseColor throws IllegalArgumentException if the actionbarcolor string resource
        // is not a valid color string.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getResources().getString(R.string.actionbarcolor))));
        GuideApplication.getInstance().trackScreenView("HomeScreen");

        progress = Progress.ctor(HomeScreen.this);

        // Window.setStatusBarColor and setNavigationBarColor exist only from API 21, so older
        // devices keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            {
                getWindow().setStatusBarColor(Color.parseColor("#20111111"));
                getWindow().setNavigationBarColor(Color.parseColor("#20111111"));
            }
        }
        // initData must run first: checkCameraPermission uses imageViewBg, and addcamera reads
        // Top_View to choose the half and camera.
        initData();
        // When CAMERA is already granted the preview is built now. If a permission dialog opens
        // instead, the activity pauses, and onResume builds the preview after the grant because
        // the camera is still null.
        if (checkCameraPermission()) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                addcamera();
            }
        } else {
            addcamera();
        }

        changeView.setOnClickListener(this);
        cameraChange.setOnClickListener(this);
        capture.setOnClickListener(this);
        timer.setOnClickListener(this);
        timer2.setOnClickListener(this);
        Flash.setOnClickListener(this);
        Flash2.setOnClickListener(this);

        // Handles the second photo. It writes the bytes to a relative path that starts "sdcard/",
        // inside the folder named by the folderName resource, with System.currentTimeMillis() as
        // the file name. It records which facing produced the photo and then opens the result
        // screen.
        jpegCallback2 = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    String path = String.format(("sdcard/" + getResources().getString(R.string.folderName) + "/%d.jpg"), System.currentTimeMillis());
                    FileOutputStream outStream = new FileOutputStream(path);
                    try {
                        outStream.write(data);
                    } finally {
                        outStream.close();
                    }

                    // cameraOpenTwo holds one of the Camera.CameraInfo facing constants (BACK or
                    // FRONT), and that value is also used as the id given to Camera.open. Any
                    // value other than BACK is labelled "Frunt".
                    if (Const.cameraOpenTwo == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        second = "Back";
                        Log.e("second CameraOperOne : ", "Back");
                    } else {
                        second = "Frunt";
                        Log.e("second CameraOperOne : ", "Frunt");
                    }
                    file2 = path;
                    Intent intent = new Intent(HomeScreen.this, ShowImage.class);
                    intent.putExtra("file1", file1);
                    intent.putExtra("file2", file2);
                    // startActivity runs only if the write succeeded; after an IOException the
                    // trace is printed and the screen stays where it is.
                    startActivity(intent);
                    // overridePendingTransition must follow startActivity to set the slide
                    // animation for this transition.
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };

        // Handles the first photo of a capture. It clears file1, file2, first and second before
        // writing, so nothing from the previous capture reaches ShowImage.
        jpegCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    // file1 stays "" if the write below fails, because the finally block still
                    // starts the second shot.
                    file1 = file2 = "";
                    second = "";
                    first = "";
                    String path = String.format(("sdcard/" + getResources().getString(R.string.folderName) + "/%d.jpg"), System.currentTimeMillis());
                    FileOutputStream outStream = new FileOutputStream(path);
                    try {
                        outStream.write(data);
                    } finally {
                        outStream.close();
                    }

                    if (Const.cameraOpenOne == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        first = "Back";
                        Log.e("First CameraOperOne : ", "Back");
                    } else {
                        first = "Frunt";
                        Log.e("First CameraOperOne : ", "Frunt");
                    }

                    // The path is stored only after the write and close succeed.
                    file1 = path;

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // first shot done, take the second one with the other camera
                    clickCapture = false;
                    // This call runs even when saving failed. clickCapture was cleared on the line
                    // above, so CaptureImageAndSave schedules jpegCallback2 rather than this
                    // callback again; if it stayed true the capture would repeat with the first
                    // callback every time.
                    CaptureImageAndSave(Const.cameraOpenTwo);
                }
            }
        };
    }

    /**
     * Resets the capture flags and binds the views. The start state shows Top_View and hides
     * Bottom_View, so the first addcamera opens Const.cameraOpenOne. The loading overlays and the
     * countdown are hidden.
     */
    private void initData() {
        isCameraAddView = false;
        isSwitchCamara = false;
        clickCapture = false;

        mLayout = (FrameLayout) findViewById(R.id.framLayout);
        mLayoutBack = (FrameLayout) findViewById(R.id.framLayoutBack);

        capture = (ImageView) findViewById(R.id.imgCapture);
        cameraChange = (ImageView) findViewById(R.id.imgChangePreview);
        changeView = (ImageView) findViewById(R.id.imgChangeView);


        Top_View = (RelativeLayout) findViewById(R.id.relativeBack);
        Bottom_View = (RelativeLayout) findViewById(R.id.relativeFrunt);

        Image_Top_View = (LinearLayout) findViewById(R.id.linearFrunt);
        Image_Bottom_View = (LinearLayout) findViewById(R.id.linearBack);

        // These four visibilities fix which half is active at startup; switch_camera and addcamera
        // read Top_View later.
        Bottom_View.setVisibility(View.GONE);
        Top_View.setVisibility(View.VISIBLE);
        Image_Bottom_View.setVisibility(View.GONE);
        Image_Top_View.setVisibility(View.VISIBLE);

        imageViewBg = (ImageView) findViewById(R.id.ImageViewBg);
        timer = (ImageView) findViewById(R.id.timerImageView);
        timerTextSec = (TextView) findViewById(R.id.timerText);
        Flash = (ImageView) findViewById(R.id.imgFlash);

        timer2 = (ImageView) findViewById(R.id.timerImageView2);
        timerTextSec2 = (TextView) findViewById(R.id.timerText2);
        Flash2 = (ImageView) findViewById(R.id.imgFlash2);

        TimerAndFlashOne = (LinearLayout) findViewById(R.id.TimerAndFlash);
        TimerAndFlashTwo = (LinearLayout) findViewById(R.id.TimerAndFlash2);
        timerLinear = (LinearLayout) findViewById(R.id.timerLayout);
        texttimer1 = (TextView) findViewById(R.id.timerSecondDisplay);
        timerBackgrount = (ImageView) findViewById(R.id.imgTimerCapture);

        relative_top_spinkit = (RelativeLayout) findViewById(R.id.relative_top_spinkit);
        relative_bottom_spinkit = (RelativeLayout) findViewById(R.id.relative_bottom_spinkit);
        relative_top_spinkit.setVisibility(View.GONE);
        relative_bottom_spinkit.setVisibility(View.GONE);

        timerBackgrount.setVisibility(View.GONE);
        timerLinear.setVisibility(View.GONE);

        // Clearing the static labels here means a new HomeScreen does not carry over labels from a
        // previous run.
        second = "";
        first = "";
    }

    /**
     * Rebuilds the live preview for the active half. With Top_View visible, the preview goes into
     * mLayout and the capture icon becomes "bottom"; otherwise it goes into mLayoutBack and the
     * icon becomes "top". Both outer branches run the same steps, except that the first also drops
     * the old reference and clears both frames. switch_camera always sets isSwitchCamara, so the
     * inner check passes whenever a capture is running and a preview was attached before; the
     * screen then shows both halves.
     */
    private void addcamera() {

        // A non-null camera means a preview is already attached. The reference is dropped and both
        // frames are emptied, so only one ShowCamera view is ever in the layout.
        if (camera != null) {
            camera = null;
            mLayout.removeAllViews();
            mLayoutBack.removeAllViews();

            camera = switch_camera();
            showcamera = new ShowCamera(this, camera, 1, 0);
            if (Top_View.getVisibility() == View.VISIBLE) {
                Bottom_View.setVisibility(View.GONE);
                Image_Bottom_View.setVisibility(View.VISIBLE);
                Image_Top_View.setVisibility(View.GONE);
                capture.setImageResource(R.drawable.bottom);
                mLayout.addView(showcamera);
                if (clickCapture && isSwitchCamara && isCameraAddView) {
                    Bottom_View.setVisibility(View.VISIBLE);
                    Image_Bottom_View.setVisibility(View.VISIBLE);
                    Image_Top_View.setVisibility(View.VISIBLE);
                    Top_View.setVisibility(View.VISIBLE);
                }
            } else {
                Top_View.setVisibility(View.GONE);
                Image_Top_View.setVisibility(View.VISIBLE);
                Image_Bottom_View.setVisibility(View.GONE);
                capture.setImageResource(R.drawable.top);
                mLayoutBack.addView(showcamera);
                if (clickCapture && isSwitchCamara && isCameraAddView) {
                    Bottom_View.setVisibility(View.VISIBLE);
                    Image_Bottom_View.setVisibility(View.VISIBLE);
                    Image_Top_View.setVisibility(View.VISIBLE);
                    Top_View.setVisibility(View.VISIBLE);
                }
            }
            // Marks that a preview exists. The second-shot runnable in CaptureImageAndSave
            // requires this flag.
            isCameraAddView = true;
        } else {
            camera = switch_camera();
            showcamera = new ShowCamera(this, camera, 1, 0);
            if (Top_View.getVisibility() == View.VISIBLE) {
                Bottom_View.setVisibility(View.GONE);
                Image_Bottom_View.setVisibility(View.VISIBLE);
                Image_Top_View.setVisibility(View.GONE);
                capture.setImageResource(R.drawable.bottom);
                mLayout.addView(showcamera);
                if (clickCapture && isSwitchCamara && isCameraAddView) {
                    Bottom_View.setVisibility(View.VISIBLE);
                    Image_Bottom_View.setVisibility(View.VISIBLE);
                    Image_Top_View.setVisibility(View.VISIBLE);
                    Top_View.setVisibility(View.VISIBLE);
                }
            } else {
                Top_View.setVisibility(View.GONE);
                Image_Top_View.setVisibility(View.VISIBLE);
                Image_Bottom_View.setVisibility(View.GONE);
                capture.setImageResource(R.drawable.top);
                mLayoutBack.addView(showcamera);
                if (clickCapture && isSwitchCamara && isCameraAddView) {
                    Bottom_View.setVisibility(View.VISIBLE);
                    Image_Bottom_View.setVisibility(View.VISIBLE);
                    Image_Top_View.setVisibility(View.VISIBLE);
                    Top_View.setVisibility(View.VISIBLE);
                }
            }
            // Same flag as in the other branch. It has to be set on both paths, including the
            // first build from onCreate or onResume.
            isCameraAddView = true;
        }
    }

    /**
     * Opens the camera for the active half and redraws that half's flash and timer icons from the
     * shared Const values. The other half's controls become INVISIBLE, so they keep their place in
     * the layout.
     */
    private Camera switch_camera() {
        Camera cam_obj=null;
        if (Top_View.getVisibility() == View.VISIBLE) {
            try
            {
                // If this open throws, the half's id in Const is set to CAMERA_FACING_BACK and
                // opened again. That second open is not inside a try, so a second failure
                // propagates to the caller.
                cam_obj = Camera.open(Const.cameraOpenOne);
            }
            catch (Exception ex)
            {
                Toast.makeText(this, "Front Camera Not Available", Toast.LENGTH_SHORT).show();
                Const.cameraOpenOne=Camera.CameraInfo.CAMERA_FACING_BACK;
                cam_obj = Camera.open(Const.cameraOpenOne);
            }
            TimerAndFlashOne.setVisibility(View.VISIBLE);
            TimerAndFlashTwo.setVisibility(View.INVISIBLE);

            if (Const.flashIsOn) {
                Flash.setImageResource(R.drawable.flash_on);
            } else {
                Flash.setImageResource(R.drawable.flash_off);
            }
            // Only the values 0, 3 and 10 are handled, and these are the only values timerSelect
            // sets. For example, 3 shows " 3s" and 10 shows "10s "; any other value leaves the
            // icon unchanged.
            if (Const.timerSecond == 0) {
                timer.setImageResource(R.drawable.timer_off);
                timerTextSec.setVisibility(View.GONE);
            } else if (Const.timerSecond == 3) {
                timer.setImageResource(R.drawable.timer_on);
                timerTextSec.setVisibility(View.VISIBLE);
                timerTextSec.setText(" " + String.valueOf(Const.timerSecond) + "s");
            } else if (Const.timerSecond == 10) {
                timer.setImageResource(R.drawable.timer_on);
                timerTextSec.setVisibility(View.VISIBLE);
                timerTextSec.setText(String.valueOf(Const.timerSecond) + "s ");
            }
        } else {
            try {
                cam_obj = Camera.open(Const.cameraOpenTwo);
            } catch (Exception ex) {
                Toast.makeText(this, "Front Camera Not Available", Toast.LENGTH_SHORT).show();
                Const.cameraOpenTwo = Camera.CameraInfo.CAMERA_FACING_BACK;
                cam_obj = Camera.open(Const.cameraOpenTwo);
            }
            TimerAndFlashOne.setVisibility(View.INVISIBLE);
            TimerAndFlashTwo.setVisibility(View.VISIBLE);

            if (Const.flashIsOn) {
                Flash2.setImageResource(R.drawable.flash_on);
            } else {
                Flash2.setImageResource(R.drawable.flash_off);
            }
            if (Const.timerSecond == 0) {
                timer2.setImageResource(R.drawable.timer_off);
                timerTextSec2.setVisibility(View.GONE);
            } else if (Const.timerSecond == 3) {
                timer2.setImageResource(R.drawable.timer_on);
                timerTextSec2.setVisibility(View.VISIBLE);
                timerTextSec2.setText(" " + String.valueOf(Const.timerSecond) + "s");
            } else if (Const.timerSecond == 10) {
                timer2.setImageResource(R.drawable.timer_on);
                timerTextSec2.setVisibility(View.VISIBLE);
                timerTextSec2.setText(String.valueOf(Const.timerSecond) + "s ");
            }
        }
        Camera.Parameters parameters = cam_obj.getParameters();
        // Any configuration other than landscape, including undefined, gets a display rotation of
        // 90 degrees; landscape gets 0. isSwitchCamara is set on both paths.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portait");
            cam_obj.setDisplayOrientation(90);
            cam_obj.setDisplayOrientation(90);
            isSwitchCamara = true;
        } else {
            parameters.set("orientation", "landscape");
            cam_obj.setDisplayOrientation(0);
            cam_obj.setDisplayOrientation(0);
            isSwitchCamara = true;
        }

        return cam_obj;
    }


    /**
     * Handles every button. The flash and timer pairs share handlers, and those handlers choose
     * the half from Top_View's visibility.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCapture:
                timerBackgrount.setVisibility(View.VISIBLE);
                // Without WRITE_EXTERNAL_STORAGE the capture stops and a request is sent with code
                // 1. onRequestPermissionsResult only acts on 4444, so after granting, the user
                // must tap capture again.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            HomeScreen.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_CAMERA);
                } else {
                    // Makes sure the output folder exists before any JPEG is written. The result
                    // of mkdirs is not checked.
                    File myDirectory = new File(Environment.getExternalStorageDirectory(),
                            "" + getResources().getString(R.string.folderName));
                    if (!myDirectory.exists()) {
                        myDirectory.mkdirs();
                    }
                    // This selects jpegCallback as the callback for the first shot that
                    // CaptureImageAndSave will schedule.
                    clickCapture = true;
                    // The countdown lasts one second longer than the setting: 3 gives 4000 ms and
                    // 10 gives 11000 ms, with a tick every 1000 ms. Each tick shows the whole
                    // seconds left, so 2500 ms left shows 2.
                    int timervalue = (Const.timerSecond) + 1;
                    if (Const.timerSecond != 0) {
                        timerLinear.setVisibility(View.VISIBLE);
                        CountDownTimer timers = new CountDownTimer(timervalue * 1000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                timerBackgrount.setVisibility(View.VISIBLE);
                                texttimer1.setText("" + millisUntilFinished / 1000);
                            }

                            public void onFinish() {
                                timerLinear.setVisibility(View.GONE);

                                imageViewBg.setVisibility(View.VISIBLE);
                                // The loading indicator appears in the half opposite the one that
                                // is active: the bottom indicator when Top_View is visible,
                                // otherwise the top one.
                                if (Top_View.getVisibility() == View.VISIBLE) {
                                    relative_bottom_spinkit.setVisibility(View.VISIBLE);
                                    relative_top_spinkit.setVisibility(View.INVISIBLE);
                                } else {
                                    relative_bottom_spinkit.setVisibility(View.INVISIBLE);
                                    relative_top_spinkit.setVisibility(View.VISIBLE);
                                }
                                // The first shot always uses cameraOpenOne, whichever half is
                                // active. The second shot uses cameraOpenTwo.
                                CaptureImageAndSave(Const.cameraOpenOne);
                                timerBackgrount.setVisibility(View.GONE);
                            }
                        }.start();

                    } else {
                        // With the timer off, the same steps as onFinish run at once.
                        imageViewBg.setVisibility(View.VISIBLE);
                        timerBackgrount.setVisibility(View.VISIBLE);
                        if (Top_View.getVisibility() == View.VISIBLE) {
                            relative_bottom_spinkit.setVisibility(View.VISIBLE);
                            relative_top_spinkit.setVisibility(View.INVISIBLE);
                        } else {
                            relative_bottom_spinkit.setVisibility(View.INVISIBLE);
                            relative_top_spinkit.setVisibility(View.VISIBLE);
                        }
                        CaptureImageAndSave(Const.cameraOpenOne);
                    }
                }
                break;

            // Switches the active half's camera id between the BACK and FRONT constants, then
            // rebuilds the preview so switch_camera opens the new id.
            case R.id.imgChangePreview:
                if (Top_View.getVisibility() == View.VISIBLE) {
                    if (Const.cameraOpenOne == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        Const.cameraOpenOne = Camera.CameraInfo.CAMERA_FACING_FRONT;
                        addcamera();
                    } else {
                        Const.cameraOpenOne = Camera.CameraInfo.CAMERA_FACING_BACK;
                        addcamera();
                    }
                } else {
                    if (Const.cameraOpenTwo == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        Const.cameraOpenTwo = Camera.CameraInfo.CAMERA_FACING_FRONT;
                        addcamera();
                    } else {
                        Const.cameraOpenTwo = Camera.CameraInfo.CAMERA_FACING_BACK;
                        addcamera();
                    }
                }
                break;

            // Swaps the active half before calling addcamera, because addcamera and switch_camera
            // read the new Top_View visibility to choose the frame and camera.
            case R.id.imgChangeView:
                if (Top_View.getVisibility() == View.VISIBLE) {
                    Bottom_View.setVisibility(View.VISIBLE);
                    Top_View.setVisibility(View.GONE);
                    capture.setImageResource(R.drawable.top);
                    addcamera();
                } else {
                    Bottom_View.setVisibility(View.GONE);
                    Top_View.setVisibility(View.VISIBLE);
                    capture.setImageResource(R.drawable.bottom);
                    addcamera();
                }
                break;

            case R.id.imgFlash:
                flashStartOrStop();
                break;

            case R.id.imgFlash2:
                flashStartOrStop();
                break;

            case R.id.timerImageView:
                timerSelect();
                break;

            case R.id.timerImageView2:
                timerSelect();
                break;
        }
    }

    /**
     * One shared flag, Const.flashIsOn, controls flash for both halves. Only the icon of the
     * visible half is updated.
     */
    private void flashStartOrStop() {
        // The icon of the half that is not shown catches up later: switch_camera redraws it from
        // Const.flashIsOn when that half becomes active.
        if (Top_View.getVisibility() == View.VISIBLE) {
            if (Const.flashIsOn) {
                Const.flashIsOn = false;
                Flash.setImageResource(R.drawable.flash_off);

            } else {
                Const.flashIsOn = true;
                Flash.setImageResource(R.drawable.flash_on);
            }
        } else {
            if (Const.flashIsOn) {
                Const.flashIsOn = false;
                Flash2.setImageResource(R.drawable.flash_off);
            } else {
                Const.flashIsOn = true;
                Flash2.setImageResource(R.drawable.flash_on);
            }
        }
    }

    /**
     * Cycles the shared Const.timerSecond through 0 → 3 → 10 → 0 and updates only the visible
     * half's icon and text. For example, 3 becomes 10 and the text reads "10s". Any other stored
     * value matches no branch and stays as it is.
     */
    private void timerSelect() {
        int timerValu = Const.timerSecond;
        if (Top_View.getVisibility() == View.VISIBLE) {
            if (timerValu == 0) {
                Const.timerSecond = 3;
                timer.setImageResource(R.drawable.timer_on);
                timerTextSec.setVisibility(View.VISIBLE);
                timerTextSec.setText(String.valueOf(Const.timerSecond) + "s");
            } else if (timerValu == 3) {
                Const.timerSecond = 10;
                timerTextSec.setText(String.valueOf(Const.timerSecond) + "s");
            } else if (timerValu == 10) {
                Const.timerSecond = 0;
                timerTextSec.setVisibility(View.GONE);
                timer.setImageResource(R.drawable.timer_off);
            }
        } else {
            if (timerValu == 0) {
                Const.timerSecond = 3;
                timer2.setImageResource(R.drawable.timer_on);
                timerTextSec2.setVisibility(View.VISIBLE);
                timerTextSec2.setText(String.valueOf(Const.timerSecond) + "s");
            } else if (timerValu == 3) {
                Const.timerSecond = 10;
                timerTextSec2.setText(String.valueOf(Const.timerSecond) + "s");
            } else if (timerValu == 10) {
                Const.timerSecond = 0;
                timerTextSec2.setVisibility(View.GONE);
                timer2.setImageResource(R.drawable.timer_off);
            }
        }

    }


    /**
     * Replaces the preview with camera CameraId, shows both halves, and 600 ms later takes a
     * picture. clickCapture chooses the callback: true means the first shot through jpegCallback,
     * false means the second shot through jpegCallback2.
     */
    private void CaptureImageAndSave(final int CameraId) {
        try {

            // Dropping the reference and clearing both frames keeps only the new ShowCamera
            // attached.
            camera = null;
            mLayout.removeAllViews();
            mLayoutBack.removeAllViews();
            camera = switch_camera2(CameraId);
            showcamera = new ShowCamera(this, camera, CameraId, 1);
            Bottom_View.setVisibility(View.VISIBLE);
            Image_Bottom_View.setVisibility(View.VISIBLE);
            Image_Top_View.setVisibility(View.VISIBLE);
            // Top_View is made visible here, so the check that follows places the preview in
            // mLayout.
            Top_View.setVisibility(View.VISIBLE);
            if (Top_View.getVisibility() == View.VISIBLE) {
                mLayout.addView(showcamera);
                if (!clickCapture) {
                    Handler handler = new Handler();
                    // The runnable reads the camera field when it runs, not when it is posted. If
                    // onPause sets the field to null within the 600 ms, takePicture throws
                    // NullPointerException, which the catch below prints.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // isSwitchCamara was just set by switch_camera2, and isCameraAddView
                            // comes from an earlier addcamera. All three flags are then cleared,
                            // so a second run of this runnable cannot take another picture, and
                            // the next tap starts from a clean state.
                            if (isSwitchCamara && isCameraAddView) {
                                isSwitchCamara = isCameraAddView = clickCapture = false;
                                try {
                                    camera.takePicture(null, null, jpegCallback2);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }, 600);

                } else {
                    Handler handlers = new Handler();
                    handlers.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                camera.takePicture(null, null, jpegCallback);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 600);
                }
            } else {
                mLayoutBack.addView(showcamera);
                if (!clickCapture) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (isSwitchCamara && isCameraAddView) {
                                isSwitchCamara = isCameraAddView = clickCapture = false;
                                try {
                                    camera.takePicture(null, null, jpegCallback2);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }, 600);
                } else {
                    Handler handlers = new Handler();
                    handlers.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                camera.takePicture(null, null, jpegCallback);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, 600);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Opens the given id directly and sets the same display rotation as switch_camera, with no
     * fallback and no icon changes. It also sets isSwitchCamara, which the second-shot runnable
     * needs.
     */
    private Camera switch_camera2(int CameraId) {
        Camera cam_obj = Camera.open(CameraId);
        Camera.Parameters parameters = cam_obj.getParameters();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portait");
            cam_obj.setDisplayOrientation(90);
            cam_obj.setDisplayOrientation(90);
            isSwitchCamara = true;
        } else {
            parameters.set("orientation", "landscape");
            cam_obj.setDisplayOrientation(0);
            cam_obj.setDisplayOrientation(0);
            isSwitchCamara = true;
        }

        return cam_obj;
    }

    /**
     * Hides the loading and timer overlays. onPause always leaves the camera null, so the preview
     * is rebuilt after every return, but only while CAMERA is granted. Without the permission,
     * imageViewBg stays visible and covers the empty preview.
     */
    protected void onResume() {
        super.onResume();
        relative_bottom_spinkit.setVisibility(View.GONE);
        relative_top_spinkit.setVisibility(View.GONE);
        imageViewBg.setVisibility(View.GONE);
        timerBackgrount.setVisibility(View.GONE);
        // On first launch onCreate has already built the preview, so camera is non-null and this
        // block is skipped.
        if (camera == null) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED) {
                File myDirectory = new File(Environment.getExternalStorageDirectory(),
                        "" + getResources().getString(R.string.folderName));
                if (!myDirectory.exists()) {
                    myDirectory.mkdirs();
                }
                addcamera();
                imageViewBg.setVisibility(View.GONE);
            } else {
                imageViewBg.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * The camera reference is set to null, but release() is not called here.
     */
    protected void onPause() {
        super.onPause();
        // The preview views are removed so that onResume's addcamera attaches a new ShowCamera.
        mLayout.removeAllViews();
        mLayoutBack.removeAllViews();
        camera = null;
    }

    /**
     * The activity finishes as soon as it is hidden, so coming back always creates a new
     * HomeScreen. A permission dialog only pauses it.
     */
    protected void onStop() {
        super.onStop();
        finish();
    }

    /**
     * Shows imageViewBg first and hides it only when CAMERA is already held on API 23 or later; on
     * older versions onResume hides it. Returns true on every path.
     */
    private boolean checkCameraPermission() {
        imageViewBg.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                // The result comes back to onRequestPermissionsResult with request code 4444.
                ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_ACCESS_CAMERA);
            } else {
                imageViewBg.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Instance field initializers run when the object is constructed, before onCreate, so this
     * field already holds 4444 when checkCameraPermission uses it.
     */
    private int MY_PERMISSIONS_REQUEST_ACCESS_CAMERA = 4444;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A refusal asks for the permission again straight away, so the user is prompted until it
        // is granted or the user chose not to be asked again.
        if (requestCode == MY_PERMISSIONS_REQUEST_ACCESS_CAMERA) {
            // A grant only removes the cover here. The camera is opened by onResume, which runs
            // when the dialog closes.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageViewBg.setVisibility(View.GONE);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(HomeScreen.this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(HomeScreen.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_ACCESS_CAMERA);
            }
        }

    }

    private final static int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    private final static int MY_PERMISSIONS_REQUEST_STORAGE_CAMERA = 0;


}
