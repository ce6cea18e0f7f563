/*
 * Binds a Post into a full-image card. initView looks up the views once, setData writes author,
 * title and date and starts the thumbnail and avatar loads, and onViewRecycled cancels those loads
 * before the view is reused.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.loader.image.ImageLoader;

public class FillImageCardViewHolder extends BaseViewHolder {

    private ImageView mIvAvatar;
    private TextView mTvAuthor;
    private ImageView mIvThumb;
    private TextView mTvTitle;
    private TextView mTvDate;

    public FillImageCardViewHolder(View itemView) {
        super(itemView);
    }

    public FillImageCardViewHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    @Override
    protected void initView() {
        mTvTitle = itemView.findViewById(R.id.tv_title);
        mTvDate = itemView.findViewById(R.id.tv_date);

        mTvAuthor = itemView.findViewById(R.id.tv_author);

        mIvThumb = itemView.findViewById(R.id.iv_icon);
        mIvAvatar = itemView.findViewById(R.id.iv_avatar);
        // Clicks are taken from the view_foreground child rather than from itemView, and they go
        // to this holder's onClick.
        itemView.findViewById(R.id.view_foreground).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onViewRecycled() {
        // Cancelling here stops an image requested for an earlier Post from landing in the reused
        // view.
        ImageLoader.getInstance().cancel(mIvThumb);
        ImageLoader.getInstance().cancel(mIvAvatar);
    }

    @Override
    public void setData(IFlexItem flexItem) {
        super.setData(flexItem);

        // The cast requires a Post or null. A null item leaves every view showing its previous
        // contents.
        Post item = (Post) flexItem;

        if (item != null) {
            mTvAuthor.setText(item.getAuthorName());
            mTvTitle.setText(item.getTitle());
            mTvDate.setText(item.getFormattedUpdatedDate());
            ImageLoader.getInstance().startLoadingImage(mIvThumb, item.getThumbBig());
            ImageLoader.getInstance().startLoadingImage(mIvAvatar, item.getAvatar());
        }
    }
}
