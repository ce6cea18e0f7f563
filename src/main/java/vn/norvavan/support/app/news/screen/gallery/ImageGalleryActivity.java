/*
 * Reads a list of image items from the launching intent and shows each as a full-size page filled
 * by the shared ImageLoader; the back button closes the screen. initViews does the setup in order:
 * read the extras, attach the adapter, jump to the start page, then wire the back button. The
 * adapter builds page views on demand and cancels their loads when the pager drops them.
 */
package vn.norvavan.support.app.news.screen.gallery;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.item.ImageItem;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.loader.image.ImageLoader;

/**
 * Full-screen pager of a post's images, opened at the tapped one. The images come in the extra
 * "vn.norvavan.support.app.news.intent.data.img_items" and the start index in "...img_index".
 */
public class ImageGalleryActivity extends BaseActivity {

    private List<ImageItem> mImages;
    private ViewPager mPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ArrayList<ImageItem> images = getIntent().getParcelableArrayListExtra(Constant.INTENT_DATA_IMG_ITEMS);
        // A missing extra gives an empty list, so the adapter's count is 0 instead of failing on
        // null.
        mImages = images != null ? images : new ArrayList<ImageItem>();
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(new ImagePagerAdapter());
        // This is set after the adapter so the pager knows the count. ViewPager clamps an index
        // outside 0 to count minus 1; for example, index 7 with 3 images opens the third.
        mPager.setCurrentItem(getIntent().getIntExtra(Constant.INTENT_DATA_IMG_INDEX, 0));
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().startFor(imageView)
                    .setLink(mImages.get(position).getLink())
                    .setErrorDrawableId(R.drawable.shape_grey)
                    .ok();
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Cancelling first stops a pending load from still targeting a view that is about to
            // leave the pager.
            ImageLoader.getInstance().cancel((ImageView) object);
            container.removeView((View) object);
        }
    }
}
