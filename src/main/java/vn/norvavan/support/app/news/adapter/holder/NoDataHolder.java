/*
 * Row holder that puts the bound item's description into its only text view.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;
import android.widget.TextView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;

/**
 * Shows the empty-list text of a NoDataItem.
 */
public class NoDataHolder extends BaseViewHolder {

    private TextView mTvContent;

    public NoDataHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView() {
        mTvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void setData(IFlexItem itemData) {
        super.setData(itemData);
        // itemData must be non-null here because its description is read without a check. A null
        // description just leaves the text empty.
        mTvContent.setText(itemData.getDesc());
    }
}
