/*
 * Loading dialog that shows a SpinKit spinner in a custom layout instead of the platform progress
 * style. ctor builds an indeterminate, non-cancelable dialog with a transparent window background.
 * onCreate inflates the layout and finds the spinner, and show and dismiss toggle the spinner's
 * visibility.
 */
package com.sollalor.dualcam;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.SpinKitView;

public class Progress extends ProgressDialog {
    private RelativeLayout relativelayout_progress;
    private SpinKitView spinkitView;

    public static Progress ctor(Context context) {
        Progress dialog = new Progress(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    public Progress(Context context) {
        super(context);
    }

    public Progress(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custome_dialog);
        relativelayout_progress = (RelativeLayout) findViewById(R.id.relativeProgress);
        spinkitView = (SpinKitView) findViewById(R.id.spin_kit);
    }

    @Override
    public void show() {
        super.show();
        // spinkitView is only assigned in onCreate, which the dialog runs during its first
        // super.show(), so it has to be touched after that call.
        spinkitView.setVisibility(View.VISIBLE);


    }

    @Override
    public void dismiss() {
        super.dismiss();
        spinkitView.setVisibility(View.GONE);
    }

}
