/*
 * Shows one image and one text, and each click cycles them through a list of image/text pairs with
 * an animated swap. Items are added through addContentItem. A task posted from the constructors
 * binds the two child views by resource name and shows the item at index 0. Each accepted click
 * advances the index modulo the list size and fades and rotates the image, swapping image and text
 * halfway before fading back in.
 */
package vn.norvavan.support.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AntsAboutView extends RelativeLayout implements View.OnClickListener {

    /**
     * True from an accepted click until the animation's last frame, and any click in between is
     * ignored.
     */
    private boolean mIsAnim = false;
    private ImageView mImgView;
    private TextView mTvContent;
    /**
     * False in the first half of the animation, while the views fade out, and true in the second
     * half, while they fade back in.
     */
    private boolean mReverseTime;
    private List<ContentItem> mContentItems;
    private int mCurrentSelectedIndex;

    public AntsAboutView(Context context) {
        super(context);
        init();
    }

    public AntsAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AntsAboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AntsAboutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void changeViewContent(final ContentItem contentItem) {
        // The value runs from 0 to 2 over 750 ms. Alpha is 1 - value before the swap and value - 1
        // after it, so it goes from 1 to 0 and back to 1. Rotation is value * 180, giving 0 to 360
        // degrees. At value 0.5, alpha is 0.5 and rotation is 90; at 1.5, after the swap, alpha is
        // 0.5 again and rotation is 270.
        ValueAnimator alphaAnim = ObjectAnimator.ofFloat(0, 2);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.setDuration(1500 / 2);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float alpha = mReverseTime ? value - 1 : 1 - value;
                mImgView.setAlpha(alpha);
                mTvContent.setAlpha(alpha);

                float rot = value * 360f / 2;
                // The swap runs once, on the first frame past 180 degrees, and the flag keeps
                // later frames from setting the resources again.
                if (rot > 180 && !mReverseTime) {
                    mReverseTime = true;

                    mImgView.setImageResource(contentItem.imageId);
                    //  - Change content
                    mTvContent.setText(contentItem.content);
                }
                //  - Rotate
                mImgView.setRotation(rot);

                // The final frame reaches value 2 and 360 degrees, clearing both flags so the next
                // click can start a new animation.
                if (rot >= 360) {
                    mReverseTime = false; // Recycle
                    mIsAnim = false;
                }
            }
        });
        alphaAnim.start();
    }

    private void init() {
        mContentItems = new ArrayList<>();

        setOnClickListener(this);

        // Posting delays the lookup until after construction, so children from the layout are
        // attached and items added right after construction are already listed when index 0 is
        // shown.
        post(new Runnable() {
            @Override
            public void run() {
                // Ánh xạ các thuộc tính
                setupViews();

                setStartContentIndex(0);
            }
        });
    }

    private void setupViews() {
        int iconIndex;
        int contentIndex;

        // Ids are resolved by name in the app's package, and getIdentifier returns 0 for an
        // unknown name, so a missing iv_icon or tv_content throws.
        iconIndex = getResources().getIdentifier("iv_icon", "id", getContext().getPackageName());
        if (iconIndex == 0)
            throw new IllegalArgumentException("Khong tim that iv_icon");
        contentIndex = getResources().getIdentifier("tv_content", "id", getContext().getPackageName());
        if (contentIndex == 0)
            throw new IllegalArgumentException("Khong tim that tv_content");

        mImgView = findViewById(iconIndex);
        mTvContent = findViewById(contentIndex);
    }

    public void addContentItem(int imgId, String content) {
        ContentItem item = new ContentItem();
        item.imageId = imgId;
        item.content = content;
        mContentItems.add(item);
    }

    @Override
    public void onClick(View v) {
        if (mContentItems.size() > 0 && !mIsAnim) {
            mIsAnim = true;

            mCurrentSelectedIndex++;
            // With three items, index 2 advances to 3 and wraps to 0.
            mCurrentSelectedIndex = mCurrentSelectedIndex % mContentItems.size();

            changeViewContent(mContentItems.get(mCurrentSelectedIndex));
        }
    }

    public void setStartContentIndex(int index) {
        // An out-of-range index, including any index on an empty list, leaves the views unchanged.
        if (mContentItems.size() >= 0 && index >= 0 && index <= mContentItems.size() - 1) {
            mCurrentSelectedIndex = index;

            ContentItem item = mContentItems.get(index);

            mImgView.setImageResource(item.imageId);
            mTvContent.setText(item.content);
        }
    }

    /**
     * Pairs a drawable resource id with the text shown for it.
     */
    class ContentItem {
        int imageId;
        String content;
    }
}
