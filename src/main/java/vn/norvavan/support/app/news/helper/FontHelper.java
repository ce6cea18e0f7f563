package vn.norvavan.support.app.news.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class FontHelper {
    public static final String FONT_ASSET = "file:///android_asset/";
    public static final int DEF_FONT_SIZE = 18;
    /**
     * Ids are not contiguous (1 to 6, then 10, 14, 18); they are keys into mFontMap, not indexes.
     */
    public static final int ROBOTO_REGULAR = 1;
    public static final int ROBOTO_BOLD = 2;
    public static final int ROBOTO_ITALIC = 3;
    public static final int ROBOTO_BOLD_ITALIC = 4;
    public static final int ROBOTO_MEDIUM = 5;
    public static final int NOTICIA_REGULAR = 6;
    public static final int NOTO_REGULAR = 10;
    public static final int OPEN_SANS_REGULAR = 14;
    public static final int TINOS_REGULAR = 18;

    private static FontHelper sInstance = new FontHelper();

    private boolean mIsInitialized;

    private SparseArray<FontItem> mFontMap;

    private FontHelper() {
        mFontMap = new SparseArray<>();
    }

    public static FontHelper getInstance() {
        return sInstance;
    }

    public String getFontName(int fontId) {
        FontItem fontItem = mFontMap.get(fontId);
        return fontItem != null ? fontItem.name : null;
    }

    public String getFontPath(int fontId) {
        FontItem fontItem = mFontMap.get(fontId);
        return fontItem != null ? FONT_ASSET + fontItem.name : null;
    }

    public Typeface getTypeface(int fontId) {
        FontItem fontItem = mFontMap.get(fontId);
        return fontItem != null ? fontItem.typeface : null;
    }

    public void init(Context context) {
        // The flag makes later calls no-ops, so the first Context wins and fonts load once; the
        // Context is used only here and is not stored.
        if (!mIsInitialized) {
            mFontMap.put(ROBOTO_REGULAR, new FontItem(context, "font/Roboto-Regular.ttf"));
            mFontMap.put(ROBOTO_BOLD, new FontItem(context, "font/Roboto-Bold.ttf"));
            mFontMap.put(ROBOTO_ITALIC, new FontItem(context, "font/Roboto-Italic.ttf"));
            mFontMap.put(ROBOTO_BOLD_ITALIC, new FontItem(context, "font/Roboto-BoldItalic.ttf"));
            mFontMap.put(ROBOTO_MEDIUM, new FontItem(context, "font/Roboto-Medium.ttf"));
            mFontMap.put(NOTICIA_REGULAR, new FontItem(context, "font/noticia-text/NoticiaText-Regular.ttf"));
            mFontMap.put(NOTO_REGULAR, new FontItem(context, "font/noto-serif/NotoSerif-Regular.ttf"));
            mFontMap.put(OPEN_SANS_REGULAR, new FontItem(context, "font/open-sans/OpenSans-Regular.ttf"));
            mFontMap.put(TINOS_REGULAR, new FontItem(context, "font/tinos/Tinos-Regular.ttf"));
            mIsInitialized = true;
        }
    }

    static class FontItem {
        String name;
        Typeface typeface;

        public FontItem(Context context, String assetName) {
            this.name = assetName;
            // createFromAsset throws if the asset is missing, which aborts init before the flag is
            // set.
            this.typeface = Typeface.createFromAsset(context.getAssets(), assetName);
        }
    }
}
