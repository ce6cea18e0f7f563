/*
 * Extends TempPost with flat public fields for a feature post record: status and timestamp
 * strings, source details, writer and user ids, and integer flags for comments, ads, indexing and
 * where the post is shown. It adds no behaviour, so title, thumbnails and category still come from
 * the methods it inherits from TempPost.
 */
package com.landavan.android.item.temp;

public class TempFeaturePost extends TempPost {
    public String post_type;
    public int allow_comments;
    public int be_move;
    public String created_at;
    public String deleted_at;
    public int has_audio;
    public int has_cache;
    public int no_index;
    public String media_id;
    public int post_kind;
    public String post_note;
    public String relate_posts;
    public String source_name;
    public String source_news;
    public String source_push_status;
    public String source_status;
    public String source_url;
    public String scores;
    public int show_ads;
    public int showon_category;
    public int showon_homepage;
    public String source_id;
    public String status;
    public String subtitle;
    public int time_run_internallink;
    public int unpblish_by_request;
    public String updated_at;
    public String word_count;
    public String writer;
    public int user_approve_id;
    public int user_id;
}
