/*
 * Stand-in for outside code that SubmitOnline calls: it hands on to the package manager.
 */
package app.security;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SpoofHelper {
	public static PackageInfo getPackageInfoSpoofed(PackageManager manager, String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		return manager.getPackageInfo(packageName, flags);
	}
}
