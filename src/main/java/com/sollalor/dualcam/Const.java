package com.sollalor.dualcam;

/**
 * Process-wide mutable flags shared between screens; they live only as long as the process and
 * reset to these values on restart.
 */
public class Const {
    public static int image1Download = 0;
    public static int image2Download = 0;
    public static int cameraOpenOne = 1;
    public static int cameraOpenTwo = 0;
    public static int timerSecond = 0;
    public static boolean flashIsOn = false;
}
