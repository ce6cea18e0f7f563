/*
 * Shows one post as a full page in the vertical pager. The post comes from the fragment's
 * arguments as a Parcelable, and its title, description, date, category and thumbnail fill the
 * inflated layout. Taps open the post detail or its category through the hosting BaseActivity. The
 * views are looked up before setData runs, because setData writes to them directly.
 */
package vn.norvavan.support.app.news.screen.main.fragment.content.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.item.post.Post;
import vn.norvavan.support.app.news.view.FadeableFrameLayout;
import vn.norvavan.support.loader.image.ImageLoader;

public class SingleNewsFragment extends BaseNewsFragment {
    private ImageView mIvItemType;
    private ImageView mIvThumb;
    private TextView mTvTitle, mTvDesc, mTvDate, mTvCategoryName;

    /**
     * The post read from the arguments, and the one both click handlers pass on.
     */
    private Post mPost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.news_layout_page_content_single, container, false);
        // A FadeableFrameLayout root is given its fade overlay view.
        if (mRootView instanceof FadeableFrameLayout) {
            ((FadeableFrameLayout) mRootView).setViewFade(findViewById(R.id.view_fade));
        }
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mTvDate = (TextView) findViewById(R.id.tv_date);
        mTvCategoryName = (TextView) findViewById(R.id.tv_category_name);
        mIvThumb = (ImageView) findViewById(R.id.iv_thumb);

        Bundle bundle = getArguments();
        // Without arguments no post is set, and the page keeps the layout's default contents.
        if (bundle != null) {
            mPost = (Post) bundle.getParcelable(Constant.INTENT_DATA_POST);
            setData(mPost);
        }
        View layoutContent = findViewById(R.id.layout_content);
        if (layoutContent != null) {
            layoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetailActivity();
                }
            });
        }
        // The category label opens the category instead of the post detail.
        if (mTvCategoryName != null) {
            mTvCategoryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategoryActivity();
                }
            });
        }
        return mRootView;
    }

    private void setData(Post post) {
        if (post != null) {
            // The root view is tagged with the post title.
            mRootView.setTag(post.getTitle());
            mTvTitle.setText(post.getTitle());
            mTvDesc.setText(post.getDesc());
            mTvDate.setText(post.getFormattedUpdatedDate());
            mTvCategoryName.setText(post.getCategoryName());

            // The label is hidden when the post has no category name.
            if (post.getCategoryName() != null) {
                mTvCategoryName.setVisibility(View.VISIBLE);
            } else {
                mTvCategoryName.setVisibility(View.GONE);
            }

            if (mIvItemType != null) {
                int drawableId = post.getItemTypeDrawableId();
                if (drawableId > 0) {
                    mIvItemType.setImageResource(drawableId);
                    mIvItemType.setVisibility(View.VISIBLE);
                } else {
                    mIvItemType.setVisibility(View.GONE);
                }
            }
            // Loads the medium-size thumbnail into mIvThumb through the shared ImageLoader.
            ImageLoader.getInstance().startLoadingImage(mIvThumb, post.getThumbMedium());
        }
    }

    private void openDetailActivity() {
        // Nothing happens when the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startDetailActivity(mPost);
        }
    }

    private void openCategoryActivity() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).startCategoryActivity(mPost.extractCategory());
        }
    }
}
