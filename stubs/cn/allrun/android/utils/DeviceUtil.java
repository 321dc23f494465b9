/* Stand-in for the cn.allrun helper library: device and package information. */
package cn.allrun.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DeviceUtil {

	private DeviceUtil() {
	}

	/** The app's versionName from the manifest, or "" when it cannot be read. */
	public static String getVesionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
