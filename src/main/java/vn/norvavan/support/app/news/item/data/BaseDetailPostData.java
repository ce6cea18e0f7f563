/*
 * Base for post-detail payloads. The image list is bound by Gson from the "images" key. Subclasses
 * must supply toClass; the other hooks default to null or false.
 */
package vn.norvavan.support.app.news.item.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.norvavan.support.app.news.adapter.IFlexItem;

public abstract class BaseDetailPostData {

  @SerializedName("images")
  private List<ImageContentInfo> mImages;

  public static class ImageContentInfo {

    /**
     * Public fields so Gson can set them directly during deserialization.
     */
    public String src;
    public int width;
    public int height;

    ImageContentInfo() {
    }

    ImageContentInfo(String src, int width, int height) {
      this.src = src;
      this.width = width;
      this.height = height;
    }
  }

  /**
   * Defaults to null, not an empty list. Callers must handle null.
   */
  public List<String> extractImageLinks() {
    return null;
  }

  public List<ImageContentInfo> getImages() {
    return mImages;
  }

  public void setImages(List<ImageContentInfo> images) {
    this.mImages = images;
  }

  public String getPostId() {
    return null;
  }

  /**
   * Default reports no content until a subclass overrides it.
   */
  public boolean hasContent() {
    return false;
  }

  public abstract Class toClass();

  public List<? extends IFlexItem> toDetailItems() {
    return null;
  }
}
