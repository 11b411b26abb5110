/*
 * Holds static state shared across screens: save progress per image (0 unsaved, 1 saved, 2 saved
 * and confirmed), camera facings to open, timer and flash flag.
 */
package com.sollalor.dualcam;

import android.hardware.Camera;

public class Const {
    public static int image1Download = 0;
    public static int image2Download = 0;
    public static int cameraOpenOne = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public static int cameraOpenTwo = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static int timerSecond = 0;
    public static boolean flashIsOn = false;
}
