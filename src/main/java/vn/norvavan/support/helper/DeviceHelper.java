/*
 * Builds a JSON string describing the device for requests, holding an id, the device model, the
 * app version code, the OS release and the session token. The id comes from getAndroidId, which
 * tries the hardware serial, then the secure Android id, then Util.encodeMD5 of the session id.
 */
package vn.norvavan.support.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.util.Util;

/**
 * Collection of static helpers that read information about the device.
 */
public class DeviceHelper {
    private static final String ANDROID = "android";
    /**
     * Serials that checkSerialNumber rejects; adding a value here makes getAndroidId fall back for
     * it.
     */
    private static List<String> WRONG_SERIAL_NUMBER = new ArrayList<>();

    static {
        WRONG_SERIAL_NUMBER.add("000000000000");
        // Current OS versions hide the serial from apps behind this placeholder.
        WRONG_SERIAL_NUMBER.add(Build.UNKNOWN);
    }

    // Queries the package manager, so avoid calling it on the UI thread
    public static String buildDeviceInfo(final Context context, String sessionId, boolean beginWithDevice) {
        String manufactures = null;
        try {
            // If encoding fails, manufactures stays null and String.format writes the text null
            // into the name field.
            manufactures = URLEncoder.encode(DeviceHelper.getManufacturer(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String appVersionCode;
        try {
            appVersionCode = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed package lookup still yields a result, with version set to unknown.
            appVersionCode = "unknown";
        }
        final String osVersion = getOSVersion();
        String params = beginWithDevice ? "device=" : "";
        // Values go into the template unescaped; with beginWithDevice true the result starts with
        // device= so it can be sent as a form field.
        return String.format(params + "{\"id\":\"%s\",\"name\":\"%s\",\"version\":\"%s\",\"%s\":\"%s\",\"token\":\"%s\"}", getAndroidId(context, sessionId), manufactures, appVersionCode, ANDROID, osVersion, sessionId);
    }

    private static boolean checkSerialNumber(String serialNumber) {
        return (serialNumber != null && !WRONG_SERIAL_NUMBER.contains(serialNumber));
    }

    /**
     * Uses Build.SERIAL if checkSerialNumber accepts it, else the secure Android id, else
     * Util.encodeMD5(sessionId).
     */
    public static String getAndroidId(Context context, String sessionId) {
        String androidId = Build.SERIAL;
        if (!checkSerialNumber(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Fall back to a hash of the session id
            if (androidId == null) {
                androidId = Util.encodeMD5(sessionId);
            }
        }

        return androidId;
    }

    /**
     * Returns the model, which buildDeviceInfo sends as the name field.
     */
    public static String getManufacturer() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
