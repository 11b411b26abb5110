/*
 * Shows the app's remotely configured prompts, an update dialog, a rating dialog and a
 * no-connection dialog, all built from one layout. dialogStart attaches a listener to the database
 * root. Each time data arrives, it maps the root into FirebaseSuccess, compares the installed
 * version name with the remote one, and uses SessionManager flags to decide whether the rating
 * prompt is due. initializeDialog stores the views of the dialog it builds in shared fields, so
 * each dialog method works on the dialog initialized last and must run right after it. dialogStop
 * removes the listener.
 */
package com.sollalor.dualcam.Uti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalor.dualcam.FirebaseDatabase.FirebaseSuccess;
import com.sollalor.dualcam.FirebaseDatabase.RateUsManager;
import com.sollalor.dualcam.FirebaseDatabase.UpdateApplication;
import com.sollalor.dualcam.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Dialogs {
    /**
     * Only the constructor and dialogCheckInternetConnection reassign this field; the update and
     * rating prompts receive fresh Dialog objects as parameters.
     */
    private Dialog dialog;
    private Context context;
    /**
     * Every initializeDialog call overwrites these view fields, so they always point into the most
     * recently built dialog.
     */
    private Button btnDiaOk, btnDiaCancel;
    private TextView tvDiaTitle, tvDiaMessage;
    private Button btnDiaLater;
    private SessionManager sm;
    private RatingBar ratingBar;
    private RelativeLayout rel_fake;
    private UpdateApplication updateApplication;
    private RateUsManager rateUsManager;
    /**
     * Filled from the package info in each onDataChange. It stays "" until then, and it keeps its
     * previous value if the lookup fails.
     */
    private String versionName = "";
    /**
     * Points at the database root. Field initializers run before the constructor, so
     * FirebaseDatabase must be usable before any Dialogs is constructed.
     */
    private DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
    private ValueEventListener mListener;
    private FirebaseSuccess firebaseModel;

    /**
     * Builds an initial dialog and, as a side effect, publishes this object through the static
     * instance field that getInstance returns.
     */
    public Dialogs(Context context) {
        this.context = context;
        dialog = initializeDialog(context);
        sm = new SessionManager(context);
        instance = this;
    }

    /**
     * Returns the most recently constructed Dialogs, or null if none has been constructed yet.
     */
    public static Dialogs getInstance() {
        return instance;
    }

    public static Dialogs instance;
    public static int NotificationTime = 60;
    public static String appVersion = "1.0";
    public void dialogStart() {
        // A persistent listener: it fires once with current data and again on every change, each
        // time possibly showing new dialogs, until dialogStop removes it.
        mListener = mRootRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                firebaseModel = dataSnapshot.getValue(FirebaseSuccess.class);
                // getValue returns null when the root is empty; there is nothing to prompt for.
                if (firebaseModel == null) {
                    return;
                }
                updateApplication = firebaseModel.getUpdateApplication();
                rateUsManager = firebaseModel.getRateUsManager();
                try {
                    versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Any version mismatch triggers the dialog, whether newer or older. The update and
                // rating dialogs can both appear from one change, each with its own Dialog.
                if (!versionName.equals(updateApplication.getVersion()) && updateApplication.getIsEnable().equals("true")) {
                    dialogUpdateApplication(initializeDialog(context), updateApplication);
                }
                // On the first data change after install, this only sets the first-open flag, so
                // the rating prompt is not shown then. From the next delivery on, it is shown each
                // time until one of its buttons stores the second-time flag as true.
                if (sm.getFirstTimeOpen()) {
                    if (!sm.getSecondtTimeOpen()) {
                        // Failures in this block, such as a missing rate section, are logged
                        // rather than thrown out of the listener.
                        try {
                            if (rateUsManager.getIsEnable().equals("true")) {
                                dialogRateUsManager(initializeDialog(context), rateUsManager);
                            }
                        } catch (Exception e) {
                            Log.d("crashreport", "rateusopen:" + e.toString());
                        }
                    }
                } else {
                    sm.setFirstTimeOpen();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("Notification Error::;" + databaseError.getMessage());
            }
        });
    }

    /**
     * Call when the activity that called dialogStart is destroyed.
     */
    public void dialogStop() {
        if (mListener != null) {
            mRootRef.removeEventListener(mListener);
        }
    }

    /**
     * Also replaces this.context with the given context. The width is the screen width in pixels
     * minus 20, so a 1080-pixel screen gives 1060 and leaves a small margin at the sides.
     */
    private Dialog initializeDialog(Context context) {
        Dialog dialog = new Dialog(context);
        this.context = context;
        // requestWindowFeature must come before setContentView; otherwise Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.firebase_dialog);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - 20;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the window's other settings and changes only
        // the width.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
        btnDiaOk = (Button) dialog.findViewById(R.id.btnDiaOk);
        btnDiaCancel = (Button) dialog.findViewById(R.id.btnDiaCancel);
        tvDiaTitle = (TextView) dialog.findViewById(R.id.tvDiaTitle);
        tvDiaMessage = (TextView) dialog.findViewById(R.id.tvDiaMessage);
        btnDiaLater = (Button) dialog.findViewById(R.id.btnDiaLater);
        ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar);
        rel_fake = (RelativeLayout) dialog.findViewById(R.id.fake_relative);
        return dialog;
    }

    /**
     * Fills the shared views with the update texts, so it must follow initializeDialog for the
     * dialog passed in. The spacer has width 0 with weight 1 here, against 4 in the rating dialog,
     * so its width comes from a smaller share of its parent LinearLayout.
     */
    public void dialogUpdateApplication(final Dialog dialog, final UpdateApplication updateApplication) {
        btnDiaOk.setText(updateApplication.getYesButton());
        btnDiaCancel.setText(updateApplication.getNoButton());
        tvDiaTitle.setText(updateApplication.getTitle());
        tvDiaMessage.setText(updateApplication.getMessage());
        dialog.setCancelable(false);
        ratingBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams params_Win = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params_Win.weight = 1.0f;
        rel_fake.setLayoutParams(params_Win);
        btnDiaLater.setVisibility(View.GONE);
        // For a forced update, the cancel button is hidden and the dialog cannot be cancelled, so
        // the user can only go to the store. The store button does not dismiss the dialog.
        if (!versionName.equals(updateApplication.getVersion())) {
            if (updateApplication.getIsForceUpdate()) {
                btnDiaCancel.setVisibility(View.GONE);
            }
        }
        dialog.show();
        btnDiaOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (versionName.equals(updateApplication.getVersion())) {
                    if (updateApplication.getIsForceUpdate()) {
                    }
                }
                // Opens the app's own Play Store page, found by package name.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        });
        btnDiaCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Rating prompt: the button texts come from the remote data, except the later button, which is
     * relabelled "OK" below. Each button records its choice in SessionManager before acting. The
     * OK button stores false, so the prompt returns on the next data delivery, while the later
     * button stores true and opens the store page.
     */
    public void dialogRateUsManager(final Dialog dialog, final RateUsManager rateUsManager) {
        btnDiaOk.setText(rateUsManager.getYesButton());
        btnDiaCancel.setText(rateUsManager.getNoButton());
        tvDiaTitle.setText(rateUsManager.getTitle());
        tvDiaMessage.setText(rateUsManager.getMessage());
        btnDiaLater.setVisibility(View.VISIBLE);
        btnDiaCancel.setVisibility(View.VISIBLE);
        btnDiaOk.setVisibility(View.VISIBLE);
        ratingBar.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params_Win = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params_Win.weight = 4.0f;
        rel_fake.setLayoutParams(params_Win);
        dialog.setCancelable(false);
        dialog.show();
        btnDiaOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sm.setSecondtTimeOpen(false);
            }
        });
        // Setting GONE after the VISIBLE above leaves the cancel button hidden when the dialog
        // shows, but its email handler stays attached.
        btnDiaCancel.setVisibility(View.GONE);
        btnDiaCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sm.setSecondtTimeOpen(true);
                // ACTION_SEND with type message/rfc822 asks for an app that handles email
                // messages; the recipient is the remote email value.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{rateUsManager.getEmail()});
                email.putExtra(Intent.EXTRA_SUBJECT, "Mail");
                email.putExtra(Intent.EXTRA_TEXT, "Hey, Please specify the deficiencies in the application. We will try to fix it!");
                email.setType("message/rfc822");
                context.startActivity(email);
            }
        });
        btnDiaLater.setText("OK");
        btnDiaLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sm.setSecondtTimeOpen(true);
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        });
    }

    /**
     * Returns the installed version name, or "" if the package lookup fails; it does not touch the
     * versionName field.
     */
    public String getVersionInfo() {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("" + context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            System.out.println("eeeeeeee :::::::::::::::::" + e.toString());
        }
        return versionName;
    }

    /**
     * Returns true when currentVersion is not older than officialVersion, comparing the parts in
     * order, e.g. "1.2" vs "1.3" gives false, "1.3.1" vs "1.3" and "2.0" vs "1.5" give true.
     */
    public boolean compareVersion(String currentVersion, String officialVersion) {
        // Both arrays are sized by officialVersion, so extra parts of currentVersion are never
        // compared. For "1.3.1" against "1.3", only 1=1 and 3=3 are checked, and the result stays
        // true. Non-numeric parts make Integer.parseInt throw NumberFormatException.
        Boolean isNotOlder = false;
        String[] string1 = currentVersion.split("[.]");
        String[] string2 = officialVersion.split("[.]");
        Integer[] number1, number2;
        number1 = new Integer[string2.length];
        number2 = new Integer[string2.length];
        for (int i = 0; i < string2.length; i++) {
            // missing parts of the current version count as 0
            if ((string1.length - 1 < i))
                number1[i] = 0;
            else
                number1[i] = Integer.parseInt(string1[i]);
            System.out.println("number1 ::: " + number1[i]);
        }
        for (int i = 0; i < string2.length; i++) {
            number2[i] = Integer.parseInt(string2[i]);
            System.out.println("number2 ::: " + number2[i]);
        }
        // The first differing part decides. If every part is equal, the result stays true, so
        // equal versions count as not older.
        for (int i = 0; i < number2.length; i++) {
            if (number2[i] > number1[i]) {
                isNotOlder = false;
                break;
            } else if (number2[i] < number1[i]) {
                isNotOlder = true;
                break;
            } else {
                isNotOlder = true;
            }
        }
        return isNotOlder;
    }

    /**
     * Replaces the dialog field with a new dialog. The context must be an Activity, since it is
     * cast for isFinishing. Showing a dialog for a finishing activity can fail, so the show is
     * skipped then, though the button setup below still runs.
     */
    public void dialogCheckInternetConnection() {
        dialog = initializeDialog(context);
        btnDiaOk.setText("OK");
        tvDiaTitle.setText("Connection Problem!");
        tvDiaMessage.setText("Please Check your Interet Connection..");
        dialog.setCancelable(false);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        btnDiaCancel.setVisibility(View.GONE);
        btnDiaLater.setVisibility(View.GONE);
        btnDiaOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
