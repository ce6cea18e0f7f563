/*
 * Binds a list item to a native ad request. Binding a native item destroys the previous request
 * and starts a new one, with this holder as listener. When the ad arrives, the response is stored
 * and passed to fillLayout for subclasses to draw. Recycling the holder also calls destroy, which
 * ends the request and unregisters the response's views.
 */
package vn.norvavan.support.app.news.ad.holder;

import android.util.Log;
import android.view.View;

import vn.norvavan.sdk.adx.NativeAdRequest;
import vn.norvavan.sdk.adx.NativeAdRequestListener;
import vn.norvavan.sdk.adx.NativeAdResponse;
import vn.norvavan.sdk.adx.ResultCode;
import vn.norvavan.support.app.news.ad.item.NativeItem;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.IDestroyableHolder;

public class AntsNativeAdHolder extends BaseViewHolder implements NativeAdRequestListener, IDestroyableHolder {

    private NativeAdResponse mNativeAdResponse;

    private NativeAdRequest mNativeAdRequest;

    public AntsNativeAdHolder(View itemView) {
        super(itemView);
    }

    public AntsNativeAdHolder(OnHolderClickedListener mListener, View itemView) {
        super(mListener, itemView);
    }

    @Override
    public void destroy() {
        // Either field may be null before the first load or when no ad has arrived yet.
        if (mNativeAdRequest != null) {
            mNativeAdRequest.activityOnDestroy();
        }
        if (mNativeAdResponse != null) {
            mNativeAdResponse.unregisterViews();
        }
    }

    /**
     * Hook for subclasses; it is called only from onAdLoaded, and always with a non-null response.
     */
    protected void fillLayout(NativeAdResponse responseData) {

    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onAdFailed(ResultCode resultCode) {
        // A failed load leaves the layout untouched.
        Log.d("xxx", "onAdFailed() called with: " + "resultCode = [" + resultCode + "]");
    }

    @Override
    public void onAdLoaded(NativeAdResponse nativeAdResponse) {
        if (null != nativeAdResponse) {
            mNativeAdResponse = nativeAdResponse;
            fillLayout(mNativeAdResponse);
        }
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // Releasing the request here stops a late response from filling a holder that now shows
        // other data.
        destroy();
    }

    @Override
    public void setData(IFlexItem mData) {
        super.setData(mData);
        // A previous request is destroyed first; non-native items load nothing.
        destroy();
        if (mData instanceof NativeItem) {
            mNativeAdRequest = new NativeAdRequest(getContext());
            mNativeAdRequest.setListener(this);
            mNativeAdRequest.loadAd();
        }
    }
}
