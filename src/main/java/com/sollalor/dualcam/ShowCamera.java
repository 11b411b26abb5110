/*
 * SurfaceView that shows a live preview from a camera its creator opened, and takes over that
 * camera's lifetime. When the surface is created it picks the widest supported picture size, turns
 * on continuous-picture focus if offered, optionally sets the torch and then starts the preview.
 * When the surface is destroyed it stops the preview and releases the camera. The camera must be
 * open before the view is attached, and the caller must not use it after the surface goes away.
 */
package com.sollalor.dualcam;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class ShowCamera extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holdMe;
    private Camera camera;
    private int CameraId;
    private int FlashId;

    public ShowCamera(Context context, Camera setCamera, int camId, int flashId) {
        super(context);
        camera = setCamera;
        holdMe = getHolder();
        holdMe.addCallback(this);
        CameraId = camId;
        FlashId = flashId;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {
            Camera.Parameters param = camera.getParameters();
            List<Camera.Size> sizes = param.getSupportedPictureSizes();
            // Starts from the first size and keeps any strictly wider one, so ties keep the
            // earlier entry: with widths 1280, 1920, 1920 the first 1920 wins. An empty list
            // throws here and is only logged, leaving no preview.
            Camera.Size size = sizes.get(0);
            for (int i = 0; i < sizes.size(); i++) {
                if (sizes.get(i).width > size.width)
                    size = sizes.get(i);
            }
            if (param.getSupportedFocusModes().
                    contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            try {
                   // Picture size and focus mode are always applied; the torch only when the flash
                   // flag is on and flashId is 1.
                   if (Const.flashIsOn == true && FlashId==1) {
                    param.setPictureSize(size.width, size.height);
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(param);
                   } else {
                    param.setPictureSize(size.width, size.height);
                    camera.setParameters(param);
                   }
            } catch (Exception e) {
                // If the device rejects the torch setting, this retries with the flash off, so the
                // preview still starts.
                if (Const.flashIsOn == true && FlashId==1) {

                    param.setPictureSize(size.width, size.height);
                    param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(param);
                }
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("Error in camera load : ", "" + e.toString());
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
        // After this release the caller has to open a new Camera for any later preview.
        camera.release();
    }
}
