/*
 * Builds the share targets offered to the user by scanning the installed apps for four fixed
 * package names. Each match adds a ShareItem with a label from string resources and an icon. One
 * package adds two items, a message entry and a feed entry. Matched items keep the order in which
 * the package manager lists packages. Two generic entries, open in browser and share elsewhere,
 * always follow at the end.
 */
package vn.norvavan.support.app.news.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.R;

public class SocialHelper {

    public static List<ShareItem> getCommonShareApp(Context context) {
        List<ShareItem> results = new ArrayList<>();

        final PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        // When the package manager returns null, the result is empty and lacks even the two
        // generic entries.
        if (packages != null) {
            for (ApplicationInfo packageInfo : packages) {
                // The same package name on both items means the caller tells them apart only by
                // id, ZALO_MSG or ZALO_FEED.
                if (packageInfo.packageName.equals("com.zing.zalo")) {
                    results.add(new ShareItem(ShareItem.ZALO_MSG, context.getString(R.string.share_zalo_msg), "com.zing.zalo", R.drawable.ic_share_zalo_dark_24dp));
                    results.add(new ShareItem(ShareItem.ZALO_FEED, context.getString(R.string.share_zalo), "com.zing.zalo", R.drawable.ic_share_zalo_dark_24dp));
                } else if (packageInfo.packageName.equals("com.facebook.katana")) {
                    results.add(new ShareItem(ShareItem.FACEBOOK, context.getString(R.string.share_facebook), "com.facebook.katana", R.drawable.ic_share_fb_dark_24dp));
                } else if (packageInfo.packageName.equals("com.twitter.android")) {
                    results.add(new ShareItem(ShareItem.TWITTER, context.getString(R.string.share_twitter), "com.twitter.android", R.drawable.ic_twitter_24dp));
                } else if (packageInfo.packageName.equals("com.google.android.apps.plus")) {
                    results.add(new ShareItem(ShareItem.GOOGLE_PLUS, context.getString(R.string.share_google_plus), "com.google.android.apps.plus", R.drawable.ic_google_24dp));
                }
            }
            // These entries have a null package name because they target no specific app.
            results.add(new ShareItem(ShareItem.OPEN_BROWSER, context.getString(R.string.open_in_browser), null, R.drawable.ic_browser_grey_24dp));
            results.add(new ShareItem(ShareItem.OTHERS, context.getString(R.string.share_other), null, R.drawable.ic_empty_24dp));
        }
        return results;
    }

    /**
     * The id constants let callers switch on the chosen target. The generic entries use 10 and 20,
     * apart from the app-specific ids 1 to 5.
     */
    public static class ShareItem {
        public static final int ZALO_MSG = 1;
        public static final int FACEBOOK = 2;
        public static final int TWITTER = 3;
        public static final int GOOGLE_PLUS = 4;
        public static final int ZALO_FEED = 5;
        public static final int OTHERS = 10;
        public static final int OPEN_BROWSER = 20;

        int id;
        String name;
        String packageName;
        int icon;

        /**
         * Leaves icon at 0, meaning no drawable resource.
         */
        public ShareItem(int id, String name, String packageName) {
            this.id = id;
            this.name = name;
            this.packageName = packageName;
        }

        public ShareItem(int id, String name, String packageName, int icon) {
            this.id = id;
            this.name = name;
            this.packageName = packageName;
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * Returns the label, so a list that renders items through toString shows the name.
         */
        @Override
        public String toString() {
            return name;
        }
    }
}
