/*
 * Holds permission name strings as constants: two platform permissions and one permission named
 * under the app's own package.
 */
package com.example.dinddingapplication;

public final class Manifest {
    public static final class permission {
        public static final String CAMERA="android.permission.CAMERA";
        public static final String JPUSH_MESSAGE="com.example.dinddingapplication.permission.JPUSH_MESSAGE";
        public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    }
}
