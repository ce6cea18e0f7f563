/*
 * Shows one ImageItem as a full-width image loaded through ImageLoader, with a grey shape while it
 * loads and on error. Clicks on the image go to the base holder's onClick. When the holder is
 * recycled, its pending load is cancelled so a late result cannot land in a reused view.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.ImageItem;
import vn.norvavan.support.loader.image.ImageLoader;

public class ImageOnlyHolder extends BaseViewHolder {
    private ImageView mIvContent;

    public ImageOnlyHolder(View itemView) {
        super(itemView);
    }

    public ImageOnlyHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    @Override
    protected void initView() {
        super.initView();

        mIvContent = itemView.findViewById(R.id.iv_content);
        mIvContent.setOnClickListener(this);
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();

        ImageLoader.getInstance().cancel(mIvContent);
    }

    @Override
    public void setData(IFlexItem flexItem) {
        super.setData(flexItem);

        if (flexItem instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) flexItem;
            // A null link starts no load and clears the previous image.
            if (imageItem.getLink() != null) {
                // The size requested is screen width by twice that, e.g. 1080 by 2160 px on a 1080
                // px wide screen.
                int w = getContext().getResources().getDisplayMetrics().widthPixels;
                ImageLoader.getInstance()
                        .startFor(mIvContent)
                        .setLink(imageItem.getLink())
                        .setLoadingDrawableId(R.drawable.shape_grey)
                        .setErrorDrawableId(R.drawable.shape_grey)
                        .specificSize(w, w * 2)
                        .ok();
            } else {
                // Cancelling first stops an earlier load for this view from setting an image after
                // it is cleared.
                ImageLoader.getInstance().cancel(mIvContent);
                mIvContent.setImageDrawable(null);
            }
        }
    }
}
