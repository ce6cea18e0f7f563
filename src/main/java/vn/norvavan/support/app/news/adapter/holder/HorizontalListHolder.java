/*
 * Binds a PostGroup as a header text above a horizontally scrolling list of its posts. initView
 * builds the inner RecyclerView once, with a horizontal LinearLayoutManager and a
 * ChildFlexAdapter, and setData then only replaces the header text and the adapter's items. The
 * child adapter gets this holder and mClickedEvent.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.ChildFlexAdapter;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.item.category.PostGroup;

public class HorizontalListHolder extends BaseViewHolder {
    private ChildFlexAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTvHeader;

    public HorizontalListHolder(View itemView) {
        super(itemView);
    }

    public HorizontalListHolder(OnHolderClickedListener listener, View itemView) {
        super(listener, itemView);
    }

    @Override
    protected void initView() {
        super.initView();

        mTvHeader = findViewById(R.id.tv_header);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off so this inner list does not take part in nested scrolling
        // with the outer list.
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new ChildFlexAdapter();
        mAdapter.setParentHolder(this);
        mAdapter.setOnHolderClickedListener(mClickedEvent);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setData(IFlexItem flexItem) {
        super.setData(flexItem);

        // Any other item type leaves the previous header and posts in place.
        if (flexItem instanceof PostGroup) {
            PostGroup postGroup = (PostGroup) flexItem;
            mTvHeader.setText(postGroup.getTitle());
            mAdapter.setItems(postGroup.getPosts());
        }
    }
}
