/*
 * A news list page for one category. onCreate reads the category from the arguments the category
 * pager sets. initViews finds the title and menu button and shows or hides the button by useMenu,
 * and setupViews shows the category title and wires the back and menu clicks. Back finishes the
 * host activity, while the menu click asks a CategoryActivity host to show its popup and does
 * nothing under any other host.
 */
package vn.norvavan.support.app.news.screen.category;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.constant.Constant;
import vn.norvavan.support.app.news.item.category.Category;
import vn.norvavan.support.app.news.screen.main.fragment.content.list.NewsListFragment;

public class NewsByCategoryFragment extends NewsListFragment {

    protected Category mCategory;
    private TextView mTvName;
    private ImageButton mIbMenu;

    public boolean hasMultipleViewType() {
        return true;
    }

    @Override
    protected String getListItemEventLocation() {
        return null;
    }

    @Override
    protected List<? extends IFlexItem> onLoadItems() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_category;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvName = (TextView) findViewById(R.id.tv_name);
        mIbMenu = (ImageButton) findViewById(R.id.ib_menu);
        // The menu button is optional in the layout; without it both visibility and click wiring
        // are skipped.
        if(mIbMenu!=null) {
            if(useMenu()) {
                mIbMenu.setVisibility(View.VISIBLE);
            } else {
                mIbMenu.setVisibility(View.GONE);
            }
        }
    }

    protected void setupViews() {
        super.setupViews();
        View back = findViewById(R.id.ib_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }

        if (mTvName != null) {
            // With no category in the arguments the title text is left as the layout sets it.
            if (mCategory != null) {
                mTvName.setText(mCategory.getTitle());
            }
        }
        if(mIbMenu != null) {
            mIbMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuButtonClicked(view);
                }
            });
        }
    }
    @Override
    protected boolean canSwipeToRefresh() {
        return true;
    }

    @Override
    protected String getAPILink() {
        return null;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Read here, before the views are built, so setupViews can show its title.
            mCategory = args.getParcelable(Constant.INTENT_DATA_CATEGORY);
        }
    }
    /**
     * Subclasses return false to hide the menu button.
     */
    protected boolean useMenu() {
        return true;
    }

    protected void onMenuButtonClicked(View view) {
        if(getActivity() instanceof CategoryActivity) {
            ((CategoryActivity)getActivity()).showMenu(view);
        }
    }
}
