/*
 * Shows a MultiMediaItem as an icon, a YouTube icon for YouTube videos and a generic media icon
 * otherwise. A click on the content area goes to the base holder first. When the default action is
 * on, a YouTube link is then opened with an ACTION_VIEW intent; any other item does nothing
 * further.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.MultiMediaItem;

public class MultiMediaHolder extends BaseViewHolder {
    private View mLayoutContent;
    private ImageView mIvThumb;

    public MultiMediaHolder(View itemView) {
        super(itemView);
    }

    public MultiMediaHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    private void openMediaUsingDefault(View view) {
        if (mItemData instanceof MultiMediaItem) {
            MultiMediaItem item = (MultiMediaItem) mItemData;
            // support open youtube by default behavior
            if (item.isYoutubeVideo()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                // The resolveActivity check makes sure some app can handle the link before it
                // starts, since startActivity would throw for an intent that nothing resolves. The
                // context must also be a BaseActivity.
                if (getContext() instanceof BaseActivity
                        && intent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mLayoutContent = itemView.findViewById(R.id.layout_content);
        mIvThumb = itemView.findViewById(R.id.ib_multi_media);

        mLayoutContent.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (isUseDefaultAction()) {
            openMediaUsingDefault(view);
        }
    }

    @Override
    public void setData(IFlexItem object) {
        super.setData(object);

        // Any other item type leaves the previous icon in place.
        if (object instanceof MultiMediaItem) {
            MultiMediaItem item = (MultiMediaItem) object;
            if (item.isYoutubeVideo()) {
                mIvThumb.setImageResource(R.drawable.ic_youtube_red_24dp);
            } else {
                mIvThumb.setImageResource(R.drawable.ic_multi_media);
            }
        }
    }
}
