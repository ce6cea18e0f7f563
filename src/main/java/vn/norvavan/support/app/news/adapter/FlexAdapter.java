/*
 * Backs a RecyclerView with one list of IFlexItem objects, each of which carries its own view
 * type, and maps that type to a holder class and layout whenever RecyclerView asks for a new
 * holder. Mutators such as setItems, addItem, addItems, removeItem and undo change the list and
 * then send the matching notify call so RecyclerView updates only the affected rows. When the data
 * is empty, setItems and makeListFine put in a single NoDataItem placeholder, which addItem and
 * addItems remove again before inserting. Listeners, per-type custom actions and per-type
 * constrain objects are stored on the adapter and handed to each holder when it is created, so
 * they reach only holders created after they are set.
 */
package vn.norvavan.support.app.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.ad.holder.AntsNativeAdBigHolder;
import vn.norvavan.support.app.news.ad.holder.AntsNativeAdBigMatchParentHolder;
import vn.norvavan.support.app.news.ad.holder.AntsNativeAdSmallHolder;
import vn.norvavan.support.app.news.adapter.holder.BaseViewHolder;
import vn.norvavan.support.app.news.adapter.holder.CategoryHolder;
import vn.norvavan.support.app.news.adapter.holder.FillImageCardViewHolder;
import vn.norvavan.support.app.news.adapter.holder.FullScreenGroupItemHolder;
import vn.norvavan.support.app.news.adapter.holder.FullScreenItemHolder;
import vn.norvavan.support.app.news.adapter.holder.HorizontalListHolder;
import vn.norvavan.support.app.news.adapter.holder.IDestroyableHolder;
import vn.norvavan.support.app.news.adapter.holder.IMultiMediaHolder;
import vn.norvavan.support.app.news.adapter.holder.ImageOnlyHolder;
import vn.norvavan.support.app.news.adapter.holder.ImageOnlyV1Holder;
import vn.norvavan.support.app.news.adapter.holder.ItemBigHolder;
import vn.norvavan.support.app.news.adapter.holder.ItemSmallHolder;
import vn.norvavan.support.app.news.adapter.holder.ItemSmallThumbTextHolder;
import vn.norvavan.support.app.news.adapter.holder.LoadingSimpleCircle100Holder;
import vn.norvavan.support.app.news.adapter.holder.LoadingSimpleCircleHolder;
import vn.norvavan.support.app.news.adapter.holder.LoadingSimpleHorizontal100Holder;
import vn.norvavan.support.app.news.adapter.holder.LoadingSimpleHorizontalHolder;
import vn.norvavan.support.app.news.adapter.holder.MultiMediaHolder;
import vn.norvavan.support.app.news.adapter.holder.NoDataHolder;
import vn.norvavan.support.app.news.adapter.holder.PostDetailHeaderHolder;
import vn.norvavan.support.app.news.adapter.holder.PostDetailHeaderNoImageHolder;
import vn.norvavan.support.app.news.adapter.holder.TagCardViewHolder;
import vn.norvavan.support.app.news.adapter.holder.TextOnlyHolder;
import vn.norvavan.support.app.news.adapter.holder.TransViewHolder;
import vn.norvavan.support.app.news.adapter.holder.VideoNativeHolder;
import vn.norvavan.support.app.news.adapter.holder.VideoWebViewHolder;
import vn.norvavan.support.app.news.adapter.item.NoDataItem;
import vn.norvavan.support.util.Util;

public class FlexAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Live list of items; null until the first add or setItems call, and it may hold nothing but a
     * NoDataItem placeholder.
     */
    private List<IFlexItem> mItems;
    /**
     * Placeholder that makeSureListOk inserts instead of a fresh NoDataItem once it is set through
     * setEmptyItem.
     */
    private NoDataItem mEmptyItem;
    private BaseViewHolder.OnHolderClickedListener mOnHolderClickedListener;
    private BaseViewHolder.OnHolderTouchListener mOnHolderTouchListener;
    private BaseViewHolder.OnHolderChangedListener mOnHolderChangedListener;
    /**
     * Keyed by view type; each inner array is handed to every holder of that type created
     * afterwards.
     */
    private SparseArray<SparseArray<Object>> mConstrainObjectsMap;
    /**
     * Keyed by view type and read only in onCreateViewHolder, so a change reaches only holders
     * created later.
     */
    private SparseArray<BaseViewHolder.OnCustomActionListener> mCustomActionListenerMap;
    /**
     * Every created holder that implements IMultiMediaHolder is appended here and exposed through
     * getVideoHolders.
     */
    private List<IMultiMediaHolder> mVideoHolders = new ArrayList<>();
    private List<IDestroyableHolder> mDestroyableHolders = new ArrayList<>();

    /**
     * Inserts one item and clamps pos into 0..size: with 3 items, pos -2 becomes 0 and pos 7
     * becomes 3, which appends. A null item inserts nothing, but a lone placeholder is still
     * dropped.
     */
    public void addItem(IFlexItem item, int pos) {
        // A lone NoDataItem placeholder is removed first so the real item does not appear beside
        // it.
        if (this.hasEmptyItemOnly()) {
            mItems.clear();
            notifyDataSetChanged();
        }
        if (item != null) {
            if (mItems == null) {
                mItems = new ArrayList<>();
            }
            if (pos < 0)
                pos = 0;
            if (pos >= mItems.size())
                pos = mItems.size();
            mItems.add(pos, item);
            notifyItemInserted(pos);
        }
    }

    /**
     * Appends the items at the end and reports them to RecyclerView as one inserted range that
     * starts at the old size.
     */
    public void addItems(List<? extends IFlexItem> items) {
        if (this.hasEmptyItemOnly()) {
            mItems.clear();
            notifyDataSetChanged();
        }
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        int itemCount = 0;
        int oldSize = mItems.size();
        if (Util.isListValid(items)) {
            mItems.addAll(items);
            itemCount = items.size();
        } else {
            // With nothing to add, an empty list gets its placeholder, and the count is the number
            // of rows that step added: 1 if the list was empty, 0 otherwise.
            makeSureListOk();
            itemCount = mItems.size() - oldSize;
        }
        notifyItemRangeInserted(oldSize, itemCount);
    }

    /**
     * Empties the list and does a full refresh; unlike setItems, it adds no placeholder.
     */
    public void clear() {
        if (Util.isListValid(mItems)) {
            mItems.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without any notify call, which leaves telling RecyclerView to the caller.
     */
    public void clearOnly() {
        if (Util.isListValid(mItems)) {
            mItems.clear();
        }
    }

    private void destroyHolders() {
    }

    /**
     * Scans the list in order with item.equals and returns the first matching index, or -1. The
     * item must be non-null whenever the list has entries.
     */
    public int findItem(IFlexItem item) {
        if (Util.isListValid(mItems)) {
            int index = 0;
            for (IFlexItem i : mItems) {
                if (item.equals(i))
                    return index;
                index++;
            }
        }
        return -1;
    }

    /**
     * Returns null when Util.isListValid rejects the list; otherwise pos must be a valid index for
     * List.get.
     */
    public IFlexItem getItem(int pos) {
        return Util.isListValid(mItems) ? mItems.get(pos) : null;
    }

    /**
     * Row count that RecyclerView uses; 0 while the list is still null.
     */
    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Counts the items whose current view type equals viewType. A call with a single int binds to
     * this overload, not to the varargs one.
     */
    public int getItemCount(int viewType) {
        int count = 0;
        if (Util.isListValid(mItems)) {
            for (IFlexItem item : mItems) {
                count = viewType == item.getViewType() ? ++count : count;
            }
        }
        return count;
    }

    /**
     * Counts the items that are instances of classType or of a subclass, as tested by
     * Class.isInstance.
     */
    public int getItemCount(Class classType) {
        int count = 0;
        if (Util.isListValid(mItems)) {
            for (IFlexItem item : mItems) {
                count = classType.isInstance(item) ? ++count : count;
            }
        }
        return count;
    }

    /**
     * Counts the items whose view type matches any entry of viewTypes. Each item counts at most
     * once, so a type repeated in viewTypes is not counted twice. A null or empty array gives 0.
     */
    public int getItemCount(int... viewTypes) {
        int count = 0;
        if (viewTypes != null && viewTypes.length >= 1 && Util.isListValid(mItems)) {
            for (IFlexItem item : mItems) {
                int type = item.getViewType();
                boolean found = false;
                for (int t : viewTypes) {
                    if (t == type) {
                        found = true;
                        break;
                    }
                }
                count = found ? ++count : count;
            }
        }
        return count;
    }

    /**
     * Works like the int varargs version but matches by class; null entries in classesType are
     * skipped.
     */
    public int getItemCount(Class... classesType) {
        int count = 0;
        if (classesType != null && classesType.length >= 1 && Util.isListValid(mItems)) {
            for (IFlexItem item : mItems) {
                boolean found = false;
                for (Class classType : classesType) {
                    if (classType != null && classType.isInstance(item)) {
                        found = true;
                        break;
                    }

                }
                count = found ? ++count : count;
            }
        }
        return count;
    }

    /**
     * Each item supplies its own type, and RecyclerView passes that value to onCreateViewHolder to
     * pick the holder.
     */
    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getViewType();
    }

    /**
     * Returns the live list, not a copy; edits made through it send no notify call.
     */
    public List<IFlexItem> getItems() {
        return mItems;
    }

    /**
     * Collects the items that are instances of classType, cast to T, in list order. Returns null
     * rather than an empty list when the adapter list is not valid.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getItemsByClassType(Class<T> classType) {
        List<T> typedItems = null;
        if (Util.isListValid(mItems)) {
            typedItems = new ArrayList<>();
            for (IFlexItem item : mItems) {
                if (classType.isInstance(item))
                    typedItems.add(classType.cast(item));
            }
        }
        return typedItems;
    }

    /**
     * Works like getItemsByClassType but filters on the current view type; it also returns null
     * when the list is not valid.
     */
    public List<IFlexItem> getItemsByViewType(int viewType) {
        List<IFlexItem> itemsByType = null;
        if (Util.isListValid(mItems)) {
            itemsByType = new ArrayList<>();
            for (IFlexItem item : mItems) {
                if (item.getViewType() == viewType)
                    itemsByType.add(item);
            }
        }
        return itemsByType;
    }

    public BaseViewHolder.OnHolderChangedListener getOnHolderChangedListener() {
        return mOnHolderChangedListener;
    }

    public BaseViewHolder.OnHolderClickedListener getOnHolderClickedListener() {
        return mOnHolderClickedListener;
    }

    public BaseViewHolder.OnHolderTouchListener getOnHolderTouchListener() {
        return mOnHolderTouchListener;
    }

    /**
     * Returns the live list of holders that onCreateViewHolder collected because they implement
     * IMultiMediaHolder.
     */
    public List<IMultiMediaHolder> getVideoHolders() {
        return mVideoHolders;
    }

    /**
     * True only when the list holds exactly one item and that item is a NoDataItem, which is the
     * state setItems and makeListFine leave for empty data.
     */
    public boolean hasEmptyItemOnly() {
        return mItems != null && mItems.size() == 1 && mItems.get(0) instanceof NoDataItem;
    }

    /**
     * Creates the list if needed and, when it is empty, adds the custom empty item or else a new
     * NoDataItem. It sends no notify call itself, so callers do that.
     */
    private void makeSureListOk() {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        if (mItems.size() < 1) {
            if (mEmptyItem == null) {
                mItems.add(new NoDataItem());
            } else {
                mItems.add(mEmptyItem);
            }
        }
    }

    /**
     * Public form of makeSureListOk that also refreshes the view. It does nothing when
     * Util.isListValid already accepts the list.
     */
    public void makeListFine() {
        if (!Util.isListValid(mItems)) {
            makeSureListOk();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Hands the item at position to the holder first and then calls onViewBound, so the holder
     * already has its new data in that callback.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(mItems.get(position));
        holder.onViewBound();
    }

    /**
     * Fallback for view types the switch in onCreateViewHolder does not handle. Here it returns
     * null, and a subclass can override it to add its own types.
     */
    public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        return null;
    }


    /**
     * Picks the holder class and layout from viewType. Each layout is inflated with attachToRoot
     * set to false because RecyclerView attaches the item view itself.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = null;
        switch (viewType) {
            case ViewType.ITEM_BIG:
                baseViewHolder = new ItemBigHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_item_big, parent, false));
                break;
            case ViewType.ITEM_SMALL:
                baseViewHolder = new ItemSmallHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_item_small, parent, false));
                break;
            case ViewType.ITEM_SMALL_THUMB_TEXT:
                baseViewHolder = new ItemSmallThumbTextHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_item_small_thumb_text, parent, false));
                break;
            case ViewType.ITEM_WITH_FILL_IMAGE:
                baseViewHolder = new FillImageCardViewHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_fill_image_card, parent, false));
                break;
            case ViewType.CATEGORY:
                baseViewHolder = new CategoryHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_category, parent, false));
                break;
            case ViewType.TAG:
                baseViewHolder = new TagCardViewHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_tag, parent, false));
                break;
            case ViewType.ITEM_DETAIL_HEADER:
                baseViewHolder = new PostDetailHeaderHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_detail_header, parent, false));
                break;
            case ViewType.ITEM_DETAIL_HEADER_NO_IMAGE:
                baseViewHolder = new PostDetailHeaderNoImageHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_detail_header_no_image, parent, false));
                break;
            case ViewType.ITEM_FULL_SCREEN:
                baseViewHolder = new FullScreenItemHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_page_content_single, parent, false));
                break;
            case ViewType.ITEM_FULL_SCREEN_1:
                baseViewHolder = new FullScreenItemHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_page_content_single_1, parent, false));
                break;
            case ViewType.ITEM_GROUP_FULL_SCREEN:
                baseViewHolder = new FullScreenGroupItemHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_page_content_multiple, parent, false));
                break;
            case ViewType.VIDEO_ITEM_WEB_VIEW:
                // This holder, like NoDataHolder, is built without the click listener.
                baseViewHolder = new VideoWebViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_video_web_view_item_1, parent, false));
                break;
            case ViewType.VIDEO_ITEM_NATIVE:
                baseViewHolder = new VideoNativeHolder(getOnHolderClickedListener(), LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_video_native_item_1, parent, false));
                break;

            case ViewType.LIST_HORIZONTAL:
                baseViewHolder = new HorizontalListHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_horizontal_list, parent, false));
                break;

            case ViewType.TEXT_ONLY:
                baseViewHolder = new TextOnlyHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_text_only, parent, false));
                break;
            case ViewType.IMAGE_ONLY:
                baseViewHolder = new ImageOnlyHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_image_only, parent, false));
                break;
            case ViewType.IMAGE_ONLY_GIF:
                baseViewHolder = new ImageOnlyV1Holder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_image_only_v1, parent, false));
                break;
            // Both transparent types get the touch listener, but only this TRANSPARENT case also
            // gets the changed listener.
            case ViewType.TRANSPARENT:
                baseViewHolder = new TransViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_transparent, parent, false));
                ((TransViewHolder) baseViewHolder).setOnHolderTouchEvent(mOnHolderTouchListener);
                ((TransViewHolder) baseViewHolder).setOnHolderChangedListener(mOnHolderChangedListener);
                break;
            case ViewType.MULTI_MEDIA_SIMPLE:
                baseViewHolder = new MultiMediaHolder(mOnHolderClickedListener, LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_multi_media, parent, false));
                break;
            case ViewType.NO_DATA:
                baseViewHolder = new NoDataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_no_data, parent, false));
                break;

            case ViewType.TRANSPARENT_HEADER:
                baseViewHolder = new TransViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_transparent_header, parent, false));
                ((TransViewHolder) baseViewHolder).setOnHolderTouchEvent(mOnHolderTouchListener);
                break;

            case ViewType.ANTS_NATIVE_AD_SMALL:
                baseViewHolder = new AntsNativeAdSmallHolder(getOnHolderClickedListener(), LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ants_native_ad_item_small, parent, false));
                break;
            case ViewType.ANTS_NATIVE_AD_BIG:
                baseViewHolder = new AntsNativeAdBigHolder(getOnHolderClickedListener(), LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ants_native_ad_item_big, parent, false));
                break;
            case ViewType.ANTS_NATIVE_AD_BIG_MATCH_PARENT:
                baseViewHolder = new AntsNativeAdBigMatchParentHolder(getOnHolderClickedListener(), LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_ants_native_ad_item_big_match_parent, parent, false));
                break;
            case ViewType.LOADING_SIMPLE_CIRCLE_100:
                baseViewHolder = new LoadingSimpleCircle100Holder(getOnHolderClickedListener(), LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_loading_simple_circle_100, parent, false));
                break;
            case ViewType.LOADING_SIMPLE_CIRCLE:
                baseViewHolder = new LoadingSimpleCircleHolder(getOnHolderClickedListener(), LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_loading_simple_circle, parent, false));
                break;
            case ViewType.LOADING_SIMPLE_HORIZONTAL_100:
                baseViewHolder = new LoadingSimpleHorizontal100Holder(getOnHolderClickedListener(), LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_loading_simple_horizontal_100, parent, false));
                break;
            case ViewType.LOADING_SIMPLE_HORIZONTAL:
                baseViewHolder = new LoadingSimpleHorizontalHolder(getOnHolderClickedListener(), LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_loading_simple_horizontal, parent, false));
                break;

            // Any id without a case here, including several declared in ViewType, is passed to
            // onCreateBaseViewHolder.
            default:
                baseViewHolder = onCreateBaseViewHolder(parent, viewType);
                break;
        }
        // Multimedia holders are remembered so that callers can reach them through
        // getVideoHolders.
        if (baseViewHolder instanceof IMultiMediaHolder) {
            mVideoHolders.add((IMultiMediaHolder) baseViewHolder);
        }
        // A null holder from onCreateBaseViewHolder skips all of the setup below and is returned
        // as is.
        if (baseViewHolder != null) {
            if (mCustomActionListenerMap != null) {
                // Gets the per-type custom action listener, which is null when none is registered
                // for this type.
                baseViewHolder.setOnCustomActionListener(mCustomActionListenerMap.get(viewType));
            }
            if (mConstrainObjectsMap != null) {
                SparseArray<Object> objs = mConstrainObjectsMap.get(viewType);
                if (objs != null) {
                    baseViewHolder.setConstrainObjectsMap(objs);
                }
            }
            // Runs after the constrain objects are attached, so the holder can read them during
            // init. It runs even when none were registered for this type.
            baseViewHolder.initWithConstrainObjects();
            if (baseViewHolder instanceof IDestroyableHolder) {
            }
        }
        return baseViewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Forwards RecyclerView's attach event to the holder's own hook after the default handling.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttachedToWindow();
    }

    /**
     * Forwards the detach event to the holder's own hook after the default handling.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetachedFromWindow();
    }

    /**
     * Lets the holder run its own cleanup when RecyclerView recycles it.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    /**
     * Maps a view type to the objects its holders receive at creation, and passing null removes
     * the mapping. Holders that already exist keep what they received.
     */
    public void registerConstrainObjectsForViewType(int viewType, SparseArray<Object> objects) {
        if (mConstrainObjectsMap == null) {
            mConstrainObjectsMap = new SparseArray<>();
        }
        if (objects == null)
            mConstrainObjectsMap.remove(viewType);
        else
            mConstrainObjectsMap.put(viewType, objects);
    }

    /**
     * Follows the same scheme for custom action listeners: null unregisters, and only holders
     * created afterwards pick up the change.
     */
    public void registerCustomActionForViewType(int viewType, BaseViewHolder.OnCustomActionListener actionListener) {
        if (mCustomActionListenerMap == null) {
            mCustomActionListenerMap = new SparseArray<>();
        }
        if (actionListener == null) {
            mCustomActionListenerMap.remove(viewType);
        } else {
            mCustomActionListenerMap.put(viewType, actionListener);
        }
    }

    /**
     * Removes the item at position and notifies that single row; position must be a valid index.
     * Removing the last item leaves the list empty, without a placeholder.
     */
    public void removeItem(int position) {
        if (Util.isListValid(mItems)) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }

    }

    /**
     * Marks every row whose current type equals viewType as changed, so RecyclerView binds it
     * again through onBindViewHolder.
     */
    public void requestRebindHolder(int viewType) {
        if (mItems != null && mItems.size() > 0) {
            for (int i = 0; i < mItems.size(); i++) {
                if (getItemViewType(i) == viewType) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void requestRebindHolderAt(int pos) {
        // Positions outside 0..size-1 are ignored instead of being passed to notifyItemChanged.
        if (mItems != null && pos >= 0 && pos <= mItems.size() - 1) {
            notifyItemChanged(pos);
        }
    }

    public void setEmptyItem(NoDataItem emptyItem) {
        // Takes effect the next time makeSureListOk fills an empty list.
        mEmptyItem = emptyItem;
    }

    /**
     * Replaces all items while reusing the existing list object, adds the placeholder when the new
     * data is empty, and refreshes every row.
     */
    public void setItems(List<? extends IFlexItem> items) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        } else {
            mItems.clear();
        }
        if (Util.isListValid(items)) {
            mItems.addAll(items);
        }
        makeSureListOk();
        notifyDataSetChanged();
    }

    /**
     * needed to perform user action on item
     *
     * @param onHolderChangedListener
     */
    public void setOnHolderChangedListener(BaseViewHolder.OnHolderChangedListener onHolderChangedListener) {
        // Read only in onCreateViewHolder for TRANSPARENT holders, so it must be set before those
        // holders are created to reach them.
        mOnHolderChangedListener = onHolderChangedListener;
    }

    /**
     * needed to perform user action on item
     *
     * @param onHolderClickedListener
     */
    public void setOnHolderClickedListener(BaseViewHolder.OnHolderClickedListener onHolderClickedListener) {
        // Passed to most holders when they are created; holders made before this call keep the
        // previous listener.
        mOnHolderClickedListener = onHolderClickedListener;
    }

    public void setOnHolderTouchListener(BaseViewHolder.OnHolderTouchListener onHolderTouchListener) {
        // Given to TRANSPARENT and TRANSPARENT_HEADER holders when they are created.
        mOnHolderTouchListener = onHolderTouchListener;
    }

    /**
     * Puts back items removed earlier, keyed by their former positions, and skips null values.
     * Keys are visited in the map's order, which is ascending for natural Integer ordering, so
     * each insert shifts the later rows back into place. For example, removing positions 2 and 5
     * from 7 items leaves 5, and inserting at 2 and then at 5 restores both.
     */
    @SuppressWarnings("unchecked")
    public void undo(SortedMap<Integer, ? extends IFlexItem> removedItems) {
        if (removedItems != null && removedItems.size() > 0) {
            for (int key : removedItems.keySet()) {
                IFlexItem item = removedItems.get(key);
                if (item != null) {
                    mItems.add(key, item);
                    notifyItemInserted(key);
                }
            }
        }
    }
}
