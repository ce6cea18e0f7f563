/*
 * Binds a Category row with its title, a count that is visible only when positive, and an icon.
 * The icon comes from the thumbnail link, then the decorator's drawable, and otherwise from the
 * title's first letter on a colored circle. When the default action is enabled, a tap on the row
 * itself opens the category screen through the hosting BaseActivity.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.norvavan.support.app.news.BaseActivity;
import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.decoration.FlexItemDecorator;
import vn.norvavan.support.app.news.helper.ColorHelper;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.loader.image.ImageLoader;
import vn.norvavan.support.util.Formatter;

public class CategoryHolder extends BaseViewHolder {

    private TextView mTvContent;
    private ImageView mIvThumb;
    private TextView mTvChar;
    private TextView mTvCount;

    public CategoryHolder(View itemView) {
        super(itemView);
    }

    public CategoryHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    /**
     * Builds a new oval on each call, with a color that ColorHelper picks from the current adapter
     * position, so the color follows the position rather than the category.
     */
    private Drawable createCircleShape() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(ColorHelper.getInstance().getColor(getAdapterPosition()));
        return gd;
    }

    @Override
    protected void initView() {
        mTvContent = itemView.findViewById(R.id.tv_content);
        mTvCount = itemView.findViewById(R.id.tv_count);
        mIvThumb = itemView.findViewById(R.id.iv_character);
        mTvChar = itemView.findViewById(R.id.tv_first_char);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Comparing ids limits navigation to taps on the row itself. The cast assumes the bound
        // data is a Category.
        if (isUseDefaultAction() && v.getId() == itemView.getId()
                && itemView.getContext() instanceof BaseActivity) {
            ((BaseActivity) itemView.getContext()).startCategoryActivity((Category) mItemData);
        }
    }

    @Override
    public void setData(IFlexItem flexItem) {
        super.setData(flexItem);
        // Hide the letter view first, because a recycled holder may still be showing the letter
        // from an earlier category.
        mTvChar.setVisibility(View.GONE);

        if (flexItem instanceof Category) {
            Category item = (Category) flexItem;

            mTvContent.setText(item.getTitle());

            // INVISIBLE rather than GONE keeps the count's space so the row does not shift. The
            // text below is still set even when it is hidden.
            if (item.getCount() < 1) {
                mTvCount.setVisibility(View.INVISIBLE);
            } else {
                mTvCount.setVisibility(View.VISIBLE);
            }

            mTvCount.setText(String.format("(%1$s)", Formatter.formatNumber(item.getCount())));

            // Icons are chosen in this order: a non-empty thumbnail link, then a positive
            // decorator drawable id, then the first letter. For example, an empty link with no
            // decorator and the title "Sports" shows "S".
            if (item.getThumbSmall() != null && item.getThumbSmall().length() > 0) {
                    ImageLoader.getInstance().startFor(mIvThumb)
                            .setLink(item.getThumbSmall()).ok();
            } else {
                FlexItemDecorator flexItemDecorator = flexItem.getItemDecorator();

                if (flexItemDecorator != null && flexItemDecorator.getDrawableId() > 0) {
                    mIvThumb.setImageResource(flexItemDecorator.getDrawableId());
                } else if (item.hasName()) {
                    // No thumbnail or decorator drawable: show the first letter on a colored circle
                    String firstChar = item.getTitle().substring(0, 1);
                    mTvChar.setText(firstChar);
                    mTvChar.setVisibility(View.VISIBLE);
                    // Clear any image left by a previous binding.
                    mIvThumb.setImageResource(0);

                    // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mTvChar.setBackground(createCircleShape());
                    } else {
                        mTvChar.setBackgroundDrawable(createCircleShape());
                    }
                }
            }
        }
    }
}
