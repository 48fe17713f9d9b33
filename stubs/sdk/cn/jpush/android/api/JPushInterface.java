// Stand-in for the JPush SDK (no registry here serves it): no push service; it keeps the alias last set
// (getAlias reads it back) and answers success (code 0) at once.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static String alias;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static String getAlias() {
        return alias;
    }
}
