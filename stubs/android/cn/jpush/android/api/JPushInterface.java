// Stand-in for the JPush SDK (a push service, not rebuilt): keeps the alias that pushes for this
// device would be addressed to.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static String alias;

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		if (callback != null) {
			callback.gotResult(0, newAlias, null);
		}
	}

	public static String getAlias() {
		return alias;
	}
}
