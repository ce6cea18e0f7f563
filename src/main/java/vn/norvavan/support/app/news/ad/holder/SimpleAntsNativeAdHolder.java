/*
 * Draws the common native ad layout with title, call to action, thumbnail and sponsor label, and
 * registers the whole item for clicks and impressions. Binding first sets the sponsor label from
 * the item's flag. After the ad loads, fillLayout fills the views and then runs fillRealAdChoice.
 * For a Facebook response, fillRealAdChoice builds an AdChoicesView into the content layout and
 * hides the sponsor label. For other networks, it removes any such view and shows the label.
 */
package vn.norvavan.support.app.news.ad.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.sdk.adx.AntsSponsorView;
import vn.norvavan.sdk.adx.NativeAdResponse;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.ad.item.NativeItem;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.loader.image.ImageLoader;

public class SimpleAntsNativeAdHolder extends AntsNativeAdHolder {

    private TextView mTvTitle;
    private TextView mTvCTA;
    private ImageView mIvThumb;
    protected ViewGroup mLoContent;

    private View mRealAdChoice;

    private AntsSponsorView mAntsSponsorView;

    public SimpleAntsNativeAdHolder(View itemView) {
        super(itemView);
    }

    public SimpleAntsNativeAdHolder(OnHolderClickedListener mListener, View itemView) {
        super(mListener, itemView);
    }

    /**
     * Shows the network's own ad choice view for Facebook ads; the Ants sponsor view
     * is shown whenever that view is not added
     *
     * @param nativeAdResponse
     */
    private void fillRealAdChoice(NativeAdResponse nativeAdResponse) {
        // Starts true so the sponsor label shows unless a Facebook choice view is actually in
        // place.
        boolean visible = true;
        if (nativeAdResponse != null && nativeAdResponse.getNetworkIdentifier() == NativeAdResponse.Network.FACEBOOK) {
            visible = false;
            // The choice view is built once and reused while Facebook ads follow each other, and
            // the sponsor view stays hidden.
            if (mRealAdChoice == null) {
                Object object = nativeAdResponse.getNativeElements().get("element");
                if (object instanceof NativeAd) {
                    mRealAdChoice = new AdChoicesView(getContext(), (NativeAd) object, true);
                    //Add to end view
                    if (mLoContent != null) {
                        mLoContent.addView(mRealAdChoice);
                    } else {
                        // Without a content layout the choice view cannot be shown, so the sponsor
                        // label stays as a fallback.
                        visible = true;
                    }
                } else {
                    visible = true;
                }
            }
        } else {
            // For other networks the cached choice view is detached, since a recycled holder may
            // still show it, and dropped, so the next Facebook ad gets one bound to that ad.
            if (mRealAdChoice != null) {
                if (mRealAdChoice.getParent() != null) {
                    ((ViewGroup) mRealAdChoice.getParent()).removeView(mRealAdChoice);
                }
                mRealAdChoice = null;
            }
        }

        setAntsSponsorViewVisible(visible);
    }

    private void setAntsSponsorViewVisible(boolean visible) {
        if (visible) {
            // The position comes from getLocationSponsor, which subclasses may override.
            mAntsSponsorView.setVisibility(View.VISIBLE);
            mAntsSponsorView.setSponsorPosition(getLocationSponsor());
        } else {
            mAntsSponsorView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void fillLayout(NativeAdResponse responseData) {
        super.fillLayout(responseData);

        mTvTitle.setText(responseData.getTitle());
        mTvCTA.setText(responseData.getCallToAction());
        // This load is cancelled in onViewRecycled, so a recycled holder does not receive an older
        // ad's image.
        ImageLoader.getInstance().startFor(mIvThumb).setLink(responseData.getImageUrl()).ok();

        //Register views click & impression
        List<View> clickableViews = new ArrayList<>();
        // Only itemView is clickable, so any tap on the item counts as an ad click.
        clickableViews.add(itemView);
        responseData.registerViewList(itemView, clickableViews, null);

        // Runs last, so the network's choice view is added after the content is filled and
        // registered.
        fillRealAdChoice(responseData);

    }

    @NonNull
    protected AntsSponsorView.SponsorPosition getLocationSponsor() {
        return AntsSponsorView.SponsorPosition.SPONSOR_TOP_RIGHT;
    }

    @Override
    protected void initView() {
        super.initView();
        mLoContent = findViewById(R.id.layout_content);
        mTvTitle = findViewById(R.id.tv_title);
        mTvCTA = findViewById(R.id.tv_call_to_action);
        mIvThumb = findViewById(R.id.iv_icon);
        // Each field bound here is used without a null check in fillLayout and
        // setAntsSponsorViewVisible.
        mAntsSponsorView = findViewById(R.id.ants_sponsor_view);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        ImageLoader.getInstance().cancel(mIvThumb);
    }

    @Override
    public void setData(IFlexItem mData) {
        super.setData(mData);
        if (mData instanceof NativeItem) {
            NativeItem nativeItem = (NativeItem) mData;
            // This initial visibility holds until the ad loads, when fillRealAdChoice sets it
            // again from the response's network.
            setAntsSponsorViewVisible(nativeItem.isUseAntsAdChoice());
        }
    }
}
