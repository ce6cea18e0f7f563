/*
 * Shows one ImageItem through Fresco, so animated images can play. setData calls loadImage, which
 * first sets the view's aspect ratio from the item's size and then, for a non-empty link, sets a
 * progress bar, a placeholder icon and a new controller. The controller starts animations on its
 * own and retries a failed load when tapped. A tap on the image pauses or resumes a running
 * animation, then passes the click to the base holder.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.item.ImageItem;
import vn.norvavan.support.util.Converter;

public class ImageOnlyV1Holder extends BaseViewHolder {
    private SimpleDraweeView mDraweeView;

    public ImageOnlyV1Holder(View itemView) {
        super(itemView);
    }

    public ImageOnlyV1Holder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    /**
     * Auto-play starts an animated image as soon as it loads, and tap-to-retry lets a failed load
     * be retried with a tap.
     */
    private DraweeController createController(String link) {
        return Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(link)
                .setTapToRetryEnabled(true)
                .build();
    }

    private void loadImage(ImageItem imageItem) {
        if (imageItem != null) {
            prepareImage(imageItem);
            String link = imageItem.getLink();
            // A null or empty link sets no new controller, so the view keeps whatever controller
            // it had.
            if (!TextUtils.isEmpty(link)) {
                ProgressBarDrawable pbDrawable = new ProgressBarDrawable();
                // The bar width is 2.5 dp converted to pixels for this screen.
                pbDrawable.setBarWidth((int) Converter.dpToPx(getContext(), 2.5f));
                mDraweeView.getHierarchy().setProgressBarImage(pbDrawable);

                mDraweeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mDraweeView.getHierarchy().setPlaceholderImage(R.drawable.ic_gif_dark_24dp, ScalingUtils.ScaleType.CENTER_INSIDE);

                DraweeController draweeController = createController(link);
                mDraweeView.setController(draweeController);
            }
        }
    }

    private void prepareImage(ImageItem imageItem) {
        if (imageItem == null) {
            return;
        }

        // The ratio is width over height in float math; an 800 by 400 item gives 2.0, and 400 by
        // 800 gives 0.5, where integer division would give 0. A height of zero or less leaves the
        // earlier ratio in place.
        if (imageItem.getHeight() > 0) {
            Log.e("xxx", "image item: " + imageItem);
            mDraweeView.setAspectRatio(imageItem.getWidth() * 1.0f / imageItem.getHeight());
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mDraweeView = findViewById(R.id.iv_content);
        mDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controller is null until a non-empty link has been loaded, and getAnimatable
                // is null for still images or before an animated one has loaded.
                if (mDraweeView != null && mDraweeView.getController() != null) {
                    Animatable animatable = mDraweeView.getController().getAnimatable();
                    if (animatable != null) {
                        if (animatable.isRunning()) {
                            animatable.stop();
                        } else {
                            animatable.start();
                        }
                    }
                }
                // This calls the holder's inherited onClick, not the anonymous listener's, so the
                // base click handling still runs after the toggle.
                ImageOnlyV1Holder.super.onClick(view);
            }
        });
    }

    @Override
    public void setData(IFlexItem flexItem) {
        super.setData(flexItem);

        if (flexItem instanceof ImageItem) {
            loadImage((ImageItem) flexItem);
        }
    }
}
