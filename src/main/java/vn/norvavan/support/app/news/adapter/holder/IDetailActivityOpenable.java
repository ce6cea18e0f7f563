/*
 * Lets a holder open the detail screen for one post or for a list of posts.
 */
package vn.norvavan.support.app.news.adapter.holder;

import java.util.List;

import vn.norvavan.support.app.news.item.post.Post;

public interface IDetailActivityOpenable {
    void openDetailActivity(List<? extends Post> posts);
    void openDetailActivity(Post post);
}
