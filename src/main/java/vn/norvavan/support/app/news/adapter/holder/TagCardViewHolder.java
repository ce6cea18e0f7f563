/*
 * Binds a Category to a card showing the title with its count, a badge with its first character
 * and a round indicator colored through ColorHelper by the card's adapter position. Clicks on the
 * content area go to the base holder's click handling.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.helper.ColorHelper;
import vn.norvavan.support.app.news.item.category.Category;

public class TagCardViewHolder extends BaseViewHolder implements View.OnClickListener {

    private TextView mTvContent;
    private View mViewIndicator;
    private TextView mTvFirstChar;

    public TagCardViewHolder(View itemView) {
        super(itemView);
    }

    public TagCardViewHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    /**
     * Builds a new oval on each bind, so the color follows the position the holder has at that
     * bind.
     */
    private Drawable createCircleShape() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(ColorHelper.getInstance().getColor(getAdapterPosition()));
        return shape;
    }

    @Override
    protected void initView() {
        mTvContent = itemView.findViewById(R.id.tv_content);
        mViewIndicator = itemView.findViewById(R.id.view_indicator);
        mTvFirstChar = itemView.findViewById(R.id.tv_first_char);

        itemView.findViewById(R.id.layout_content).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void setData(IFlexItem itemData) {
        super.setData(itemData);
        if (itemData instanceof Category) {
            Category category = (Category) itemData;
            if (category.hasName()) {
                // For a title News with count 12 the text reads News (12).
                mTvContent.setText(String.format("%1$s (%2$s)", category.getTitle(), category.getCount()));
                mTvFirstChar.setVisibility(View.VISIBLE);
                mTvFirstChar.setText(category.getFirstChar());
            } else {
                mTvContent.setText("");
                mTvFirstChar.setText(null);
                mTvFirstChar.setVisibility(View.GONE);
            }

            // setBackground exists only from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mViewIndicator.setBackground(createCircleShape());
            } else {
                mViewIndicator.setBackgroundDrawable(createCircleShape());
            }
        }
    }
}
