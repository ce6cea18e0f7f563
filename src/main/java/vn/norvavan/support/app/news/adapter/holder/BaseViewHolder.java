/*
 * Base row holder that keeps the bound item, passes clicks to an optional listener and relays bind
 * and recycle events to an optional change listener. setData only stores the item, and onViewBound
 * and onViewRecycled only forward to the change listener, so the caller decides when each fires.
 * Apart from the click listener, which one constructor takes, listeners and the constraint map are
 * injected through setters after construction. Every callback checks its listener for null, so an
 * unset listener just drops the event.
 */
package vn.norvavan.support.app.news.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import vn.norvavan.support.app.news.adapter.IFlexItem;

/**
 * Base holder of every FlexAdapter row. Both constructors keep the click listener first and then
 * call {@link #initView()}, so subclasses look up their views there.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected IFlexItem mItemData;
    /**
     * This is null when the holder is built with the one-argument constructor, and onClick then
     * does nothing.
     */
    protected OnHolderClickedListener mClickedEvent;
    protected OnHolderTouchListener mTouchEvent;
    protected OnCustomActionListener mOnCustomActionListener;
    /**
     * The adapter hands in these shared objects, keyed by int, through setConstrainObjectsMap, and
     * subclasses read them in initWithConstrainObjects.
     */
    protected SparseArray<Object> mConstrainObjectsMap;
    private OnHolderChangedListener mHolderChangedListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // initView runs inside this constructor, before a subclass's own field initialisers. A
        // subclass field that has an initialiser, even "= null", would therefore overwrite what
        // initView assigned.
        initView();
    }

    public BaseViewHolder(OnHolderClickedListener listener, View itemView) {
        super(itemView);
        mClickedEvent = listener;
        initView();
    }

    /**
     * Looks up the row's views; called once from the constructor.
     */
    protected void initView() {
    }

    public void setData(IFlexItem itemData) {
        mItemData = itemData;
    }

    public IFlexItem getItemData() {
        return mItemData;
    }

    public void onViewBound() {
        if (mHolderChangedListener != null) {
            mHolderChangedListener.onViewBound(this);
        }
    }

    public void onViewRecycled() {
        if (mHolderChangedListener != null) {
            mHolderChangedListener.onViewHolderRecycled(this);
        }
    }

    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }

    @Override
    public void onClick(View v) {
        if (mClickedEvent != null) {
            mClickedEvent.onClicked(v, this);
        }
    }

    public boolean isUseDefaultAction() {
        // Returns false while no item is bound and the item's own flag otherwise;
        // isItemAnimatorEnabled below works the same way.
        return mItemData != null && mItemData.isUseDefaultAction();
    }

    public boolean isItemAnimatorEnabled() {
        return mItemData != null && mItemData.isItemAnimatorEnabled();
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public <T extends View> T findViewById(int id) {
        // The search covers only this row's view, not the whole screen, and the generic return
        // type lets callers assign the result without a cast.
        return itemView.findViewById(id);
    }

    public void setOnCustomActionListener(OnCustomActionListener listener) {
        mOnCustomActionListener = listener;
    }

    public void setConstrainObjectsMap(SparseArray<Object> constrainObjectsMap) {
        mConstrainObjectsMap = constrainObjectsMap;
    }

    /**
     * Called for every created holder after its constraint objects were set.
     */
    public void initWithConstrainObjects() {
    }

    public void setOnHolderTouchEvent(OnHolderTouchListener listener) {
        mTouchEvent = listener;
    }

    public void setOnHolderChangedListener(OnHolderChangedListener listener) {
        mHolderChangedListener = listener;
    }

    public interface OnHolderClickedListener {
        void onClicked(View view, BaseViewHolder holder);

        void onChildClicked(View parent, BaseViewHolder parentHolder, View childView, BaseViewHolder childHolder);
    }

    public interface OnHolderTouchListener {
        void onTouch(MotionEvent event, BaseViewHolder holder);
    }

    public interface OnHolderChangedListener {
        void onViewBound(BaseViewHolder holder);

        void onViewHolderRecycled(BaseViewHolder holder);
    }

    /**
     * Marker of the listeners a view type registers for its holders' own actions.
     */
    public interface OnCustomActionListener {
    }
}
