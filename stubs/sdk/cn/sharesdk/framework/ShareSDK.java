// Stand-in for the ShareSDK framework (no registry here serves it): initSDK only notes that it was called.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static boolean initialised;

    public static void initSDK(Context context) {
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
