/*
 * Holds the user's reading preferences in one process-wide instance: view type, sort order, font
 * type and size, theme, and hands-free reading and animation speeds. init builds the instance once
 * and fills it from the private SP_CONFIG preferences. Setters and the next* cyclers change only
 * memory, and the values are written back only when saveSetting is called. getInstance returns
 * null until init has run. The hands-free duration getters scale two base values by the selected
 * speed mode, and the image, page and other-item durations are all derived from the text scroll
 * duration.
 */
package vn.norvavan.support.app.news.setting;

import android.content.Context;
import android.content.SharedPreferences;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.helper.FontHelper;

public class Setting {

    public static final int SORT_TYPE_NAME = 0;
    public static final int SORT_TYPE_COUNT = 1;

    public static final int VIEW_TYPE_LIST = 0;
    public static final int VIEW_TYPE_PAGE_SINGLE = 1;
    public static final int VIEW_TYPE_PAGE_MULTIPLE = 2;

    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;

    /**
     * Speed modes run from 1 to 3 so that nextHfSpeed and nextHfAnimSpeed can cycle them with
     * modulo arithmetic; changing these values breaks that cycle.
     */
    public static final int HAND_FREE_SPEED_SLOW = 1;
    public static final int HAND_FREE_SPEED_NORMAL = 2;
    public static final int HAND_FREE_SPEED_FAST = 3;

    public static final int HAND_FREE_ANIM_SLOW = 1;
    public static final int HAND_FREE_ANIM_NORMAL = 2;
    public static final int HAND_FREE_ANIM_FAST = 3;

    public static final String SP_HAND_FREE_SPEED = "hf_reading_speed";
    public static final String SP_HAND_FREE_ANIM_SPEED = "hf_anim_speed";
    public static final String SP_THEME = "cur_theme";
    public static final String SP_FONT_SIZE = "font_size";
    public static final String SP_FONT_TYPE = "font_type";

    /**
     * Base durations for the normal modes, scaled by getHfTextScrollTime and getHfAnimTime.
     */
    private static final int HF_SPEED_NORMAL = 10000;
    private static final int HF_ANIM_SPEED_NORMAL = 750;

    /**
     * Null until init runs; every caller of getInstance depends on init having been called first.
     */
    private static Setting sInstance;

    private int mViewType;
    private int mSortType;
    private int mFontSize;
    private int mFontType;
    private int mHandFreeReadingSpeed;
    private int mHandFreeAnimationSpeed;
    private int mThemeMode;

    /**
     * These defaults are all overwritten by loadSetting, which applies the same fallbacks for
     * missing keys and adds DEF_FONT_SIZE for the font size.
     */
    private Setting() {
        mViewType = VIEW_TYPE_LIST;
        mFontType = FontHelper.NOTO_REGULAR;
        mHandFreeReadingSpeed = HAND_FREE_SPEED_NORMAL;
        mHandFreeAnimationSpeed = HAND_FREE_ANIM_NORMAL;
        mThemeMode = THEME_LIGHT;
    }

    public static Setting getInstance() {
        return sInstance;
    }
    /**
     * Only the first call creates and loads the instance; later calls do nothing, so the
     * preferences are read once per process and later in-memory changes are not reloaded.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new Setting();
            sInstance.loadSetting(context);
        }
    }

    private void loadSetting(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(Constant.SP_CONFIG,
                Context.MODE_PRIVATE);

        // The view and sort type keys must match the ones written in saveSetting or the values
        // will not round-trip.
        mViewType = sharedPref.getInt(Constant.SP_CONFIG_VIEW_TYPE, VIEW_TYPE_LIST);
        mSortType = sharedPref.getInt(Constant.SP_CONFIG_SORT_TYPE, SORT_TYPE_NAME);
        mFontType = sharedPref.getInt(SP_FONT_TYPE, FontHelper.NOTO_REGULAR);
        mFontSize = sharedPref.getInt(SP_FONT_SIZE, FontHelper.DEF_FONT_SIZE);
        mThemeMode = sharedPref.getInt(SP_THEME, THEME_LIGHT);
        mHandFreeReadingSpeed = sharedPref.getInt(SP_HAND_FREE_SPEED, HAND_FREE_SPEED_NORMAL);
        mHandFreeAnimationSpeed = sharedPref.getInt(SP_HAND_FREE_ANIM_SPEED, HAND_FREE_ANIM_NORMAL);
    }

    public int getCurrentFontSize() {
        return mFontSize;
    }

    public int getCurrentFontType() {
        return mFontType;
    }

    /**
     * Returns null for a null context or for a mode outside 1..3, which a setter can store, such
     * as 0.
     */
    public String getDisplayHfAnimSpeedName(Context context) {
        if (context == null) {
            return null;
        }

        switch (mHandFreeAnimationSpeed) {
            case HAND_FREE_ANIM_SLOW:
                return context.getString(R.string.hand_free_anim_slow);

            case HAND_FREE_ANIM_NORMAL:
                return context.getString(R.string.hand_free_anim_normal);

            case HAND_FREE_ANIM_FAST:
                return context.getString(R.string.hand_free_anim_fast);
        }

        return null;
    }

    public String getDisplayHfSpeedName(Context context) {
        if (context == null) {
            return null;
        }

        switch (mHandFreeReadingSpeed) {
            case HAND_FREE_SPEED_SLOW:
                return context.getString(R.string.hand_free_mode_slow);

            case HAND_FREE_SPEED_NORMAL:
                return context.getString(R.string.hand_free_mode_normal);

            case HAND_FREE_SPEED_FAST:
                return context.getString(R.string.hand_free_mode_fast);
        }

        return null;
    }

    /**
     * Unlike the hands-free name getters, this does not check context for null, and it returns
     * null for view types outside 0..2.
     */
    public String getDisplayViewType(Context context) {
        String viewType = null;
        switch (mViewType) {

            case VIEW_TYPE_LIST:
                viewType = context.getString(R.string.view_type_list);
                break;

            case VIEW_TYPE_PAGE_SINGLE:
                viewType = context.getString(R.string.view_type_pager_single);
                break;

            case VIEW_TYPE_PAGE_MULTIPLE:
                viewType = context.getString(R.string.view_type_pager_multiple);
                break;
        }

        return viewType;
    }

    public int getHandFreeAnimationSpeedMode() {
        return mHandFreeAnimationSpeed;
    }

    public int getHandFreeReadingSpeedMode() {
        return mHandFreeReadingSpeed;
    }

    /**
     * Fast gives 750 × 0.65 = 487.5, truncated to 487; slow gives 750 × 1.35 = 1012.5, truncated
     * to 1012; normal and any unknown mode give 750.
     */
    public int getHfAnimTime() {
        switch (mHandFreeAnimationSpeed) {
            case HAND_FREE_ANIM_FAST:
                return (int) (HF_ANIM_SPEED_NORMAL * 0.65F);

            case HAND_FREE_ANIM_SLOW:
                return (int) (HF_ANIM_SPEED_NORMAL * 1.35F);

            default:
                return HF_ANIM_SPEED_NORMAL;
        }
    }

    /**
     * At normal speed this is 10000 × 0.75 = 7500; at fast speed 7500 × 0.75 = 5625; at slow speed
     * 12500 × 0.75 = 9375.
     */
    public int getHfImageScrollTime() {
        return (int) (getHfTextScrollTime() * 0.75F);
    }

    /**
     * A quarter of the text time: 2500 at normal speed, 1875 at fast and 3125 at slow.
     */
    public int getHfNextPageTime() {
        return (int) (getHfTextScrollTime() * 0.25F);
    }

    public int getHfOtherItemScrollTime() {
        return (int) (getHfTextScrollTime() * 0.75F);
    }

    /**
     * Calculate duration for text scrolling.
     *
     * @return hand-free scroll time
     */
    public int getHfTextScrollTime() {
        // Slow gives 10000 × 1.25 = 12500, fast gives 7500, and normal or any other value falls
        // back to 10000.
        switch (mHandFreeReadingSpeed) {
            case Setting.HAND_FREE_SPEED_SLOW:
                return (int) (HF_SPEED_NORMAL * 1.25F);

            case Setting.HAND_FREE_SPEED_FAST:
                return (int) (HF_SPEED_NORMAL * 0.75F);

            case Setting.HAND_FREE_SPEED_NORMAL:
            default:
                return HF_SPEED_NORMAL;
        }
    }

    public int getSortType() {
        return mSortType;
    }

    public int getThemeMode() {
        return mThemeMode;
    }

    /**
     * The context argument is not read; an unknown theme mode gets the non-translucent light style
     * even when translucent is requested.
     */
    public int getThemeResourceId(Context context, boolean translucent) {
        switch (mThemeMode) {
            case THEME_LIGHT:
                return translucent ? R.style.NewsAppThemeLight_Trans : R.style.NewsAppThemeLight;

            case THEME_DARK:
                return translucent ? R.style.NewsAppThemeDark_Trans : R.style.NewsAppThemeDark;

            default:
                return R.style.NewsAppThemeLight;
        }
    }

    public int getViewType() {
        return mViewType;
    }

    /**
     * Set next mode for hands-free animation speed
     */
    public void nextHfAnimSpeed() {
        // Cycles 1 → 2 → 3 → 1, for example (3 % 3) + 1 = 1; an out-of-range value such as 0 also
        // maps back into 1..3.
        mHandFreeAnimationSpeed = (mHandFreeAnimationSpeed % 3) + 1;
    }

    /**
     * Set next mode for hands-free speed
     */
    public void nextHfSpeed() {
        mHandFreeReadingSpeed = (mHandFreeReadingSpeed % 3) + 1;
    }

    public void nextSortType() {
        // Toggles between SORT_TYPE_NAME and SORT_TYPE_COUNT.
        mSortType = (mSortType + 1) % 2;
    }

    /**
     * Only computes the next theme and does not store it; the caller must pass the result to
     * setThemeMode to apply it.
     */
    public int nextTheme() {
        return (mThemeMode + 1) % 2;
    }

    public void nextViewType() {
        // Cycles list → single page → multiple pages → list.
        mViewType = (mViewType + 1) % 3;
    }

    /**
     * Maps the slider progress to five sizes in steps of 25; for example, 60 gives 18, anything at
     * or above 100 gives 24, and negative values give 12. The size is stored on the singleton
     * returned by getInstance, not necessarily on this object.
     */
    public void notifyFontSizeChanged(int progress, BaseActivity activity) {
        int newSize;
        if (progress < 25) {
            newSize = 12; // very small
        } else if (progress < 50) {
            newSize = 15; // small
        } else if (progress < 75) {
            newSize = 18; // normal
        } else if (progress < 100) {
            newSize = 21; // larger
        } else {
            newSize = 24; // very large
        }

        Setting.getInstance().setFontSize(newSize);
    }

    public void notifyFontTypeChanged(int fontType) {
        setFontType(fontType);
    }

    /**
     * apply() commits asynchronously, so the values are already current in memory, but the write
     * to disk may finish after this method returns.
     */
    public void saveSetting(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(Constant.SP_CONFIG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(Constant.SP_CONFIG_VIEW_TYPE, mViewType);
        editor.putInt(Constant.SP_CONFIG_SORT_TYPE, mSortType);
        editor.putInt(SP_FONT_SIZE, mFontSize);
        editor.putInt(SP_FONT_TYPE, mFontType);
        editor.putInt(SP_THEME, mThemeMode);
        editor.putInt(SP_HAND_FREE_SPEED, mHandFreeReadingSpeed);
        editor.putInt(SP_HAND_FREE_ANIM_SPEED, mHandFreeAnimationSpeed);

        editor.apply();
    }

    /**
     * The setters do not validate their input; an out-of-range value makes the display-name
     * getters return null and the duration getters use the normal base values.
     */
    public void setFontSize(int fontSize) {
        mFontSize = fontSize;
    }

    public void setFontType(int fontType) {
        mFontType = fontType;
    }

    public void setHandFreeAnimationSpeed(int handFreeAnimationSpeed) {
        mHandFreeAnimationSpeed = handFreeAnimationSpeed;
    }

    public void setHandFreeReadingSpeed(int handFreeReadingSpeed) {
        mHandFreeReadingSpeed = handFreeReadingSpeed;
    }

    public void setThemeMode(int themeMode) {
        mThemeMode = themeMode;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }
}
