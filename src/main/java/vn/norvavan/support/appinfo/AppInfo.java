package vn.norvavan.support.appinfo;

import com.google.a.a.b;

/**
 * Holds the app record read from a JSON response; the annotation values name the keys each field
 * is filled from, so renaming a Java field leaves the mapping intact.
 */
public class AppInfo {
    @b(a = "appId")
    private String  mId;
    @b(a = "appName")
    private String  mName;
    @b(a = "resVer")
    private int     mResVer;
    @b(a = "version")
    private String  mVersion;
    @b(a = "versionName")
    private String  mVersionName;

    @b(a = "osName")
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
