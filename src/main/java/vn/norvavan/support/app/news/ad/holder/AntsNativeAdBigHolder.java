/*
 * Native ad holder for a larger layout that also shows the ad's description text. The sponsor
 * label stays in the top right corner.
 */
package vn.norvavan.support.app.news.ad.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import vn.norvavan.sdk.adx.AntsSponsorView;
import vn.norvavan.sdk.adx.NativeAdResponse;
import vn.norvavan.support.app.news.R;

public class AntsNativeAdBigHolder extends SimpleAntsNativeAdHolder {

    private TextView mTvDesc;

    public AntsNativeAdBigHolder(View itemView) {
        super(itemView);
    }

    public AntsNativeAdBigHolder(OnHolderClickedListener mListener, View itemView) {
        super(mListener, itemView);
    }

    @Override
    protected void fillLayout(NativeAdResponse responseData) {
        super.fillLayout(responseData);
        // mTvDesc is bound in initView, which must run before any ad loads and reaches this point.
        mTvDesc.setText(responseData.getDescription());
    }

    @NonNull
    @Override
    protected AntsSponsorView.SponsorPosition getLocationSponsor() {
        return AntsSponsorView.SponsorPosition.SPONSOR_TOP_RIGHT;
    }

    @Override
    protected void initView() {
        super.initView();
        mTvDesc = findViewById(R.id.tv_desc);
    }
}
