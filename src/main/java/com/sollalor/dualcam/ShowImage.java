/*
 * Activity that shows two captured photos, passed in as the file path extras "file1" and "file2".
 * It lets the user swap their order, save a screenshot of the combined layout as a JPEG, share it,
 * or leave. Each file is decoded and rotated 270 degrees when HomeScreen marks that shot "Frunt",
 * and 90 degrees otherwise. checkImage records which order is on screen and selects the Const save
 * counter that applies. A Firebase root listener reveals the more-apps button when the remote flag
 * is on. Leaving deletes the temporary photo files.
 */
package com.sollalor.dualcam;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sollalor.dualcam.FirebaseDatabase.FirebaseSuccess;
import com.sollalor.dualcam.Integration.GuideApplication;
import com.sollalor.dualcam.Uti.Dialogs;
import com.sollalor.dualcam.Uti.Utility;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ShowImage extends AppCompatActivity implements View.OnClickListener {
    private ImageView image1, image2, share, save, close, moreApp, imgChange;
    private Dialogs dialogs;
    private File imgFile, imgFile2;
    private String newFile, SavedImageName;
    private FirebaseSuccess firebaseModel;
    private LinearLayout linearLayout;
    private com.sollalor.dualcam.FirebaseDatabase.MoreApps moreApps;
    private DatabaseReference mDatabase;
    private ValueEventListener mListener;
    private Bitmap rotated, rotatedImage2;
    /**
     * Set to 1 once the first file loads, meaning image1 shows the first photo; 0 means the order
     * is swapped or the first file was missing. 1 selects Const.image1Download and 0 selects
     * image2Download.
     */
    private int checkImage = 0;
    /**
     * Set on back press so that a save started from the exit dialog also deletes the source
     * photos.
     */
    boolean deleteImage = false;
    private Progress progress;

    private boolean ifShareClick1 = false, ifShareClick2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#20111111"));
            getWindow().setNavigationBarColor(Color.parseColor("#20111111"));

        }
        GuideApplication.getInstance().trackScreenView("ShowImge");
        dialogs = new Dialogs(this);
        if (Utility.isOnline(this)) {
            dialogs.dialogStart();
        }
        mDatabase = FirebaseDatabase.getInstance().getReference();
        mListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    firebaseModel = dataSnapshot.getValue(FirebaseSuccess.class);
                    moreApps = firebaseModel.getMoreApps();
                    // Any null along this chain is caught and printed, so the button keeps its
                    // current visibility.
                    if (moreApps.getIsMoreAppsOn()) {

                        moreApp.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // init() assigns the views, so it must run before the setOnClickListener calls below and
        // before the photos are decoded into image1 and image2.
        init();
        imgChange.setOnClickListener(this);
        save.setOnClickListener(this);
        share.setOnClickListener(this);
        close.setOnClickListener(this);
        moreApp.setOnClickListener(this);
        imgFile = new File(getIntent().getStringExtra("file1"));
        imgFile2 = new File(getIntent().getStringExtra("file2"));
        if (imgFile.exists()) {
            Bitmap myImg = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            Matrix matrix = new Matrix();
            image1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (HomeScreen.first.equals("Frunt"))
                matrix.postRotate(270);
            else
                matrix.postRotate(90);
            // createBitmap with the matrix returns a new rotated bitmap; a 90 or 270 degree turn
            // swaps width and height, so 4000x3000 becomes 3000x4000.
            rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
            try {
                image1.setImageBitmap(rotated);

            } catch (Exception e) {
                e.printStackTrace();

            }
            // Only set when the first file exists, so a missing first photo leaves checkImage at 0
            // and saves count against image2Download.
            checkImage = 1;
        } else
            Toast.makeText(this, "Image not Exist", Toast.LENGTH_SHORT).show();
        if (imgFile2.exists()) {
            Bitmap myImg = BitmapFactory.decodeFile(imgFile2.getAbsolutePath());
            Matrix matrix = new Matrix();
            image2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (HomeScreen.second.equals("Frunt"))
                matrix.postRotate(270);
            else
                matrix.postRotate(90);
            rotatedImage2 = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
            try {
                image2.setImageBitmap(rotatedImage2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(this, "Image not Exist", Toast.LENGTH_SHORT).show();
    }

    private void init() {
        image1 = (ImageView) findViewById(R.id.img1);
        image2 = (ImageView) findViewById(R.id.img2);
        share = (ImageView) findViewById(R.id.imgShare);
        save = (ImageView) findViewById(R.id.imgSave);
        imgChange = (ImageView) findViewById(R.id.imgChange);
        imgFile = new File(getIntent().getStringExtra("file1"));
        imgFile2 = new File(getIntent().getStringExtra("file2"));
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        close = (ImageView) findViewById(R.id.imgClose);
        moreApp = (ImageView) findViewById(R.id.imgApps);
        progress = Progress.ctor(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Swaps which bitmap each view shows and flips checkImage; the progress dialog is
            // shown and dismissed within the same call.
            case R.id.imgChange:
                progress.show();
                if (checkImage == 1) {
                    image1.setImageBitmap(rotatedImage2);
                    image2.setImageBitmap(rotated);
                    checkImage = 0;
                    progress.dismiss();
                } else {
                    image2.setImageBitmap(rotatedImage2);
                    image1.setImageBitmap(rotated);
                    checkImage = 1;
                    progress.dismiss();
                }
                break;
            case R.id.imgClose:
                this.onBackPressed();
                break;
            // The toasts read the counter before saveImage runs. A first tap at 0 toasts nothing,
            // and saveImage sets it to 1. A second tap turns 1 into 2 with "Image Saved", and a
            // third tap reports "Image Already Saved".
            case R.id.imgSave:
                if (checkImage == 1) {
                    if (Const.image1Download == 1) {
                        Const.image1Download = 2;
                        Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show();
                    } else if (Const.image1Download == 2)
                        Toast.makeText(this, "Image Already Saved", Toast.LENGTH_SHORT).show();
                } else {
                    if (Const.image2Download == 1) {
                        Const.image2Download = 2;
                        Toast.makeText(this, "Image Saved", Toast.LENGTH_SHORT).show();
                    } else if (Const.image2Download == 2)
                        Toast.makeText(this, "Image Already Saved", Toast.LENGTH_SHORT).show();

                }
                // saveImage writes a file only while this order's counter is still 0.
                saveImage();
                break;
            case R.id.imgShare:

                // When the counter is not 0, no new file is written and SavedImageName keeps the
                // last file saved in this activity. If nothing was saved here it is null, new
                // File(null) throws, and the catch shows the restart toast.
                saveImage();
                try {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id=" + getPackageName());
                    // Other apps read the saved file through this app's FileProvider.
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(SavedImageName)));
                    // The read grant lets the receiving app open the file through this app's
                    // FileProvider.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("image/png");
                    startActivity(intent);
                } catch (Exception e) {

                    Toast.makeText(this, "Please Restart Your App", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgApps:
                Intent i = new Intent(this, MoreApps.class);
                startActivity(i);

                break;
        }
    }

    /**
     * Captures the whole linearLayout, so both photos are saved in their current order. It saves
     * only when this order's counter is 0, and success sets the counter to 1. A null capture shows
     * a retry toast.
     */
    private void saveImage() {
        Bitmap pic = getBitmapOFRootView(linearLayout);
        if (checkImage == 1) {
            if (Const.image1Download == 0) {
                if (pic != null) {
                    if (saveScreenshot(pic))
                        Const.image1Download = 1;
                } else Toast.makeText(this, "Go Back And" + "Retry ....", Toast.LENGTH_SHORT).show();
            }
        } else if (Const.image2Download == 0) {
            if (pic != null) {
                if (saveScreenshot(pic))
                    Const.image2Download = 1;
            } else
                Toast.makeText(this, "Go Back And" + "Retry....", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap at its measured size. An unmeasured view gives a
     * width or height of 0, createBitmap throws, the exception is printed and null is returned.
     */
    public static Bitmap getBitmapOFRootView(View v) {
        Bitmap screenshot = null;
        try {
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();
            screenshot = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(screenshot);
            v.draw(c);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return screenshot;
    }

    /**
     * Returns whether the file was written; a failure is told to the user.
     */
    public boolean saveScreenshot(Bitmap bm) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        try {
            // JPEG quality 40 of 100 gives up image detail for a smaller file.
            bm.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

            // The name is the current time in milliseconds inside the app folder on external
            // storage. FileOutputStream does not create directories, so a missing folder throws
            // and goes to the "Image not Saved" toast.
            String file = String.format("/sdcard/" + getResources().getString(R.string.folderName) + "/%d.jpg", System.currentTimeMillis());
            // SavedImageName is the path that the share intent sends.
            SavedImageName = file;
            newFile = file;
            FileOutputStream fo = new FileOutputStream(file);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            // After a back press, a successful save also removes both source photos.
            if (deleteImage == true) {
                imgFile.delete();
                imgFile2.delete();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image not Saved", Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and both photos are deleted whatever their save state.
        mDatabase.removeEventListener(mListener);
        dialogs.dialogStop();
        imgFile.delete();
        imgFile2.delete();
    }

    /**
     * If this order's counter is still 0 the user is asked before leaving; otherwise the photos
     * are deleted and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        deleteImage = true;
        if (checkImage == 1) {
            if (Const.image1Download == 0)
                showDialogAndExit();
            else {
                imgFile.delete();
                imgFile2.delete();
                finish();

            }

        } else if (Const.image2Download == 0)
            showDialogAndExit();
        else {

            imgFile.delete();
            imgFile2.delete();
            finish();
        }
    }

    private void showDialogAndExit() {
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit without save?")
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // performClick runs the imgSave case of onClick for the current order
                        // before HomeScreen opens. deleteImage is already true, so a successful
                        // save also deletes the source photos.
                        save.performClick();
                        Intent j = new Intent(getApplicationContext(), HomeScreen.class);
                        startActivity(j);

                    }
                }).setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                imgFile.delete();
                imgFile2.delete();
                // Discard resets the shared save counters and camera facings to their defaults, so
                // the next capture starts from a clean state.
                Const.image1Download = 0;
                Const.image2Download = 0;
                Const.cameraOpenOne = Camera.CameraInfo.CAMERA_FACING_FRONT;
                Const.cameraOpenTwo = Camera.CameraInfo.CAMERA_FACING_BACK;
                Intent i = new Intent(getApplicationContext(), HomeScreen.class);
                startActivity(i);

            }
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
