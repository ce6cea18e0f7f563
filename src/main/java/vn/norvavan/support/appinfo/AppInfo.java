/*
 * Holds app metadata that Gson fills from the JSON keys appId, appName, resVer, version,
 * versionName and osName. The serialized names must match the payload; the field names need not.
 */
package vn.norvavan.support.appinfo;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @SerializedName("appId")
    private String  mId;
    @SerializedName("appName")
    private String  mName;
    /**
     * Resource version. ResourceManager.syncAppInfo stores it and compares it with the stored one
     * to decide whether new resources exist.
     */
    @SerializedName("resVer")
    private int     mResVer;
    /**
     * A string such as "v130". VersionUpdater drops a leading "v" and parses the rest as an int.
     */
    @SerializedName("version")
    private String  mVersion;
    @SerializedName("versionName")
    private String  mVersionName;

    @SerializedName("osName")
    private String  mOsName;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getResVer() {
        return mResVer;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setResVer(int resVer) {
        mResVer = resVer;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }
}
