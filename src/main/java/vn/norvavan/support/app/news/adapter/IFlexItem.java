package vn.norvavan.support.app.news.adapter;

import android.content.Context;
import android.os.Parcelable;

import java.io.Serializable;

import vn.norvavan.support.app.news.adapter.decoration.FlexItemDecorator;

/**
 * One row of a FlexAdapter. Rows are Parcelable for intents and fragment arguments, and
 * Serializable for the offline list cache and the page arguments.
 */
public interface IFlexItem extends Parcelable, Serializable
{
    String getId();

    String getTitle();

    String getDesc();

    String getThumbBig();

    String getThumbMedium();

    String getThumbSmall();

    /**
     * The view type picks the holder and layout of the row in FlexAdapter.
     */
    int getViewType();

    void setViewType(int viewType);

    FlexItemDecorator getItemDecorator();

    boolean isUseDefaultAction();

    boolean isItemAnimatorEnabled();

    /**
     * Dates are in seconds.
     */
    long getCreatedDate();

    long getUpdatedDate();

    String getSource();

    String getFormattedDate(long serverTime);

    String getFormattedDate(Context context, long serverTime);
}
