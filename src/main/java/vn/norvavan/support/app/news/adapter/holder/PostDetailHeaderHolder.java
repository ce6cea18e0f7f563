/*
 * Extends the no-image post detail header with a thumbnail: super.setData binds the rest of the
 * header, then the post's big thumbnail is loaded square at screen width, e.g. 1080 by 1080 px.
 * Clicks on the thumbnail go to this holder's onClick. Recycling cancels the pending load.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.loader.image.ImageLoader;

public class PostDetailHeaderHolder extends PostDetailHeaderNoImageHolder {
    private ImageView mIvThumb;

    public PostDetailHeaderHolder(View itemView) {
        super(itemView);
    }

    public PostDetailHeaderHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    @Override
    protected void initView() {
        // The parent's views have to be set up first, and then the thumbnail is added on top of
        // them.
        super.initView();

        mIvThumb = itemView.findViewById(R.id.iv_thumb);
        mIvThumb.setOnClickListener(this);
    }

    @Override
    public void onViewRecycled() {
        ImageLoader.getInstance().cancel(mIvThumb);
    }

    @Override
    public void setData(IFlexItem object) {
        super.setData(object);

        // Any other item type leaves the previous thumbnail showing and starts no load.
        if (object instanceof Post) {
            Post post = (Post) object;

            // load image
            int w = getContext().getResources().getDisplayMetrics().widthPixels;
            ImageLoader.getInstance()
                    .startFor(mIvThumb)
                    .setLink(post.getThumbBig())
                    .specificSize(w, w)
                    .setAnimType(0)
                    .ok();
        }
    }
}
