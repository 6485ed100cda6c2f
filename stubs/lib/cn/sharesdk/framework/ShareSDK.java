package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK share service (outside code that can't be had here): nothing to set up,
 * OnekeyShare hands the share to the device's own share sheet.
 */
public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
