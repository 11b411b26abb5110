/*
 * Declares a custom permission name as a compile-time string constant.
 */
package com.sollalor.dualcam;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.sollalor.dualcam.permission.C2D_MESSAGE";
	}
}
