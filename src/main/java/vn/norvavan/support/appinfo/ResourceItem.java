/*
 * Names one cached resource by base name and extension; ResourceManager joins them as name.ext for
 * both its local file and its download link.
 */
package vn.norvavan.support.appinfo;

public class ResourceItem {
    private String mName;
    private String mExt;

    public ResourceItem(String name, String ext) {
        mName = name;
        mExt = ext;
    }

    public String getExt() {
        return mExt;
    }

    public String getName() {
        return mName;
    }

    public void setExt(String ext) {
        mExt = ext;
    }

    public void setName(String name) {
        mName = name;
    }
}
