package vn.norvavan.support.app.news.screen.bookmark.fragment;

/**
 * Recently read posts: save type 10, which makes the keep-bookmark option appear in the delete-all
 * dialog.
 */
public class RecentNewsFragment extends OfflineNewsFragment {

    @Override
    protected int getOfflinePostSaveType() {
        return 10;
    }

    @Override
    protected String getClickItemEventLocation() {
        return "recently_read";
    }

    @Override
    protected String getListItemEventLocation() {
        return "recently_read";
    }
}
