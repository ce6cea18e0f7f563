/*
 * Turns article HTML into a flat, ordered list of IFlexItem view items: text blocks, bulleted list
 * entries, images, iframes and video or audio items. There are two independent paths. parse builds
 * a jsoup Document, selects top-level elements with mElementSelector and sends each one through
 * parseElement, parseBigTag and the extract helpers. parseSimple first rewrites the raw HTML so
 * that each media or supported tag is preceded by an empty img. It then renders the HTML with
 * Html.fromHtml, whose ImageGetter and TagHandler callbacks collect items into one shared list
 * that extractSpanned interleaves with the text cut at each image placeholder. An optional
 * OnCustomTagHandler can replace the default item for img tags and for supported custom tags.
 */
package vn.norvavan.support.app.news.parser;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xml.sax.XMLReader;

import vn.norvavan.support.app.news.R;
import vn.norvavan.support.app.news.adapter.IFlexItem;
import vn.norvavan.support.app.news.adapter.ViewType;
import vn.norvavan.support.app.news.adapter.decoration.FlexItemDecorator;
import vn.norvavan.support.app.news.adapter.item.ImageItem;
import vn.norvavan.support.app.news.adapter.item.MultiMediaItem;
import vn.norvavan.support.app.news.adapter.item.TextItem;
import vn.norvavan.support.app.news.adapter.item.VideoItem;
import vn.norvavan.support.util.Formatter;
import vn.norvavan.support.util.Util;

public class HtmlToTextParser {

    /**
     * parseSimple appends this to supported tag names so that Html.fromHtml, which forwards
     * unrecognised tags to its TagHandler, reports them there; the suffix is stripped again before
     * tag names are compared.
     */
    static final String CUSTOM_TAG_SUFFIX = "_cus";

    /**
     * Default comma-separated CSS selector that parse uses to pick top-level elements.
     */
    static final String ELEMENT_SELECTOR = "p, iframe, img, ul,ol, h1,h2,h3";

    /**
     * hasExtractableChild tests node names against this string with String.contains, not with CSS
     * matching.
     */
    static final String ELEMENT_CHILD_SELECTOR = "iframe, img, ul,ol, h1,h2,h3";

    /**
     * parseSimple always gives these tags a placeholder and sends them to handleVideoTag, and it
     * drops them from caller-supplied supported tags.
     */
    static final String[] VIDEO_TAGS = {"embed", "video", "object", "audio", "source"};

    /**
     * File endings that isNativeMediaSupportUrl checks against the end of the lower-cased URL:
     * "clip.MP4" matches, but "clip.mp4?x=1" does not.
     */
    static String[] mNativeFormatTypeSupport = {
            ".3gp", ".mp4", ".m4a", ".aac", ".ts", ".flac", ".mp3", ".mid", ".xmf", ".mxmf",
            ".rtttl", ".rtx", ".ota", ".imy", ".ogg", ".mkv", ".wav", ".swf"
    };

    private CustomStyleAttribute mCustomStyleAttribute;

    /**
     * Overwritten with the base URI on every parse call.
     */
    private String mBaseUri;

    /**
     * Selects top-level elements in parse; for a div, the matches inside it are removed before it
     * is parsed.
     */
    private String mElementSelector;

    private String mChildElementSelector;

    public HtmlToTextParser() {
        this.mElementSelector = ELEMENT_SELECTOR;
        this.mChildElementSelector = ELEMENT_CHILD_SELECTOR;
    }

    public HtmlToTextParser(String elementSelector) {
        this.mElementSelector = elementSelector;
        this.mChildElementSelector = ELEMENT_CHILD_SELECTOR;
    }

    public HtmlToTextParser(String elementSelector, String childElementSelector) {
        this.mElementSelector = elementSelector;
        this.mChildElementSelector = childElementSelector;
    }

    /**
     * Case-insensitive check for whether any element's node name equals any of the tags; returns
     * false for null elements or when tags fails Util.isListValid.
     */
    private boolean containsTag(Elements elements, List<String> tags) {
        if (elements == null || !Util.isListValid(tags)) return false;

        for (Element element : elements) {
            for (String tag : tags) {
                if (element.nodeName().equalsIgnoreCase(tag)) return true;
            }
        }

        return false;
    }

    private MultiMediaItem createMultiMediaItem(String link) {
        MultiMediaItem mediaItem = new MultiMediaItem();
        mediaItem.setLink(link);
        return mediaItem;
    }

    /**
     * Maps VideoOptions.videoType to a view type. With TYPE_AUTO, "a.mp4" gets VIDEO_ITEM_NATIVE
     * and "page.html" gets VIDEO_ITEM_WEB_VIEW; unknown type values fall through to native.
     */
    private MultiMediaItem createVideoItem(String link, @NonNull VideoOptions options) {
        MultiMediaItem videoItem = new VideoItem();
        videoItem.setLink(link);

        int videoViewType;
        switch (options.videoType) {
            case VideoOptions.TYPE_WEB_VIEW:
                videoViewType = ViewType.VIDEO_ITEM_WEB_VIEW;
                break;
            case VideoOptions.TYPE_AUTO:
                videoViewType = isNativeMediaSupportUrl(link) ?
                        ViewType.VIDEO_ITEM_NATIVE :
                        ViewType.VIDEO_ITEM_WEB_VIEW;
                break;
            case VideoOptions.TYPE_NATIVE:
            default:
                videoViewType = ViewType.VIDEO_ITEM_NATIVE;
                break;
        }

        videoItem.setViewType(videoViewType);
        return videoItem;
    }

    private ImageItem extractImageItem(Element element) {
        if (element == null) return null;

        ImageItem imgItem = new ImageItem();
        imgItem.setLink(element.attr("src"));
        return imgItem;
    }

    /**
     * Builds one bulleted TextItem for each direct li child; li elements nested deeper under other
     * children are not reached. Returns null for a null element.
     */
    private List<IFlexItem> extractLiNode(Element element) {
        if (element == null || element.children() == null) return null;

        List<IFlexItem> flexItems = new ArrayList<>();

        for (Element ele : element.children()) {
            String tag = ele.nodeName();
            if ("li".equalsIgnoreCase(tag)) {
                TextItem text = extractTextItem(ele);
                if (text != null) {
                    text.setDrawableLeft(R.drawable.shape_small_accent_circle);
                    flexItems.add(text);
                }
            }
        }

        return flexItems;
    }

    private MultiMediaItem extractMultiMediaItem(Element element) {
        if (element == null) return null;

        MultiMediaItem item = new MultiMediaItem();
        item.setLink(element.attr("src"));
        return item;
    }

    private List<IFlexItem> extractSpanned(Spanned spanned, List<IFlexItem> defaultItems) {
        if (spanned == null) return null;

        List<IFlexItem> flexItems = new ArrayList<>();

        int length = spanned.length();
        int startIndex = 0;
        int defaultItemIndex = 0;
        for (int i = 0; i < length; i++) {
            // object replacement character left by Html.fromHtml for each <img>
            if (spanned.charAt(i) == '\ufffc') {

                TextItem text = new TextItem();
                text.setContent(spanned.subSequence(startIndex, i));
                flexItems.add(text);

                // The next segment starts just after the placeholder; when the placeholder is the
                // last character, this equals length and the trailing block below adds nothing.
                startIndex = startIndex < length ? i + 1 : length - 1;

                // A null entry still uses up its slot without being added, which keeps later items
                // aligned with later placeholders.
                if (Util.isListValid(defaultItems) && defaultItemIndex < defaultItems.size()) {
                    IFlexItem flexItem = defaultItems.get(defaultItemIndex);
                    if (flexItem != null) flexItems.add(flexItem);
                    defaultItemIndex++;
                }
            }
        }

        // Adds the text after the last placeholder, or the whole text when there was no
        // placeholder.
        if (startIndex < spanned.length()) {
            TextItem text = new TextItem();
            text.setContent(spanned.subSequence(startIndex, spanned.length()));
            flexItems.add(text);
        }

        return flexItems;
    }

    private StyleItem extractStyle(Element element) {
        if (element == null || !element.hasAttr("style")) return null;

        String style = element.attr("style");

        if (style == null || style.length() < 1) return null;

        String[] attributes = style.split(";");
        if (attributes.length > 0) {
            HashMap<String, String> hashMap = new HashMap<>();
            for (String attr : attributes) {
                String[] value = attr.split(":");

                if (value.length == 2)
                    hashMap.put(value[0], value[1]);
            }

            if (hashMap.size() > 0) {
                StyleItem item = new StyleItem();
                item.parseFromMap(hashMap);
                return item;
            }
        }

        return null;
    }

    /**
     * The content is the element's outer HTML, tags included, with "&nbsp;" removed, so it still
     * needs HTML rendering downstream. Style only sets gravity and font style.
     */
    private TextItem extractTextItem(Element element) {
        if (element == null) return null;

        String tag = element.nodeName();

        TextItem textItem = new TextItem();
        textItem.setContent(element.outerHtml().replace("&nbsp;", ""));

        StyleItem styleItem = extractStyle(element);

        if (styleItem != null) {
            textItem.setGravity(styleItem.getGravity());
            textItem.setFontStyle(styleItem.getFontStyle());
        }

        textItem.setItemDecorator(new FlexItemDecorator());

        return textItem;
    }

    /**
     * Called by parseSimple's TagHandler for each opening tag. A supported tag has its attributes
     * read from xmlReader and is offered to the handler: OnCustomTagHandlerV1 gets the attribute
     * map, and a plain OnCustomTagHandler gets only the src value. If the handler does not claim
     * it, video tags go to handleVideoTag, and other supported tags with a src attribute become a
     * plain MultiMediaItem.
     */
    private IFlexItem handleCustomTags(String tag, OnCustomTagHandler onCustomTagHandler,
                                       XMLReader xmlReader,
                                       String[] supportedTags,
                                       List<IFlexItem> images, VideoOptions videoOptions) {
        boolean handled = false;
        IFlexItem flexItem = null;
        HashMap<String, String> attributeMap = null;

        // replaceAll removes every occurrence of the suffix in the name, not only the one at the
        // end.
        if (tag.endsWith(CUSTOM_TAG_SUFFIX)) tag = tag.replaceAll(CUSTOM_TAG_SUFFIX, "");

        if (vn.norvavan.support.app.news.util.Util.isArrayContains(supportedTags, tag)) {
            attributeMap = vn.norvavan.support.app.news.util.Util.parseXmlReader(xmlReader);
            if (attributeMap != null) {
                String link = attributeMap.get("src");
                if (onCustomTagHandler instanceof OnCustomTagHandlerV1) {
                    handled = ((OnCustomTagHandlerV1) onCustomTagHandler).wantToHandleThisTag(tag, attributeMap);
                    if (handled)
                        flexItem = ((OnCustomTagHandlerV1) onCustomTagHandler).onHandleTag(tag, attributeMap);
                } else if (onCustomTagHandler != null) {
                    handled = onCustomTagHandler.wantToHandleThisTag(tag, link);
                    if (handled)
                        flexItem = onCustomTagHandler.onHandleTag(tag, link);
                }
            }

            // Once the handler accepts the tag, its result is final, even when it is null.
            if (handled) return flexItem;
        }

        if (vn.norvavan.support.app.news.util.Util.isArrayContains(VIDEO_TAGS, tag)) {
            // A source element is skipped when the last item collected is already a
            // MultiMediaItem, as happens after an enclosing video or audio tag produced one; this
            // avoids a second item for the same media.
            if ("source".equalsIgnoreCase(tag) && Util.isListValid(images)) {
                IFlexItem lastItem = images.get(images.size() - 1);
                if (lastItem instanceof MultiMediaItem) return null;
            }

            // The attributes are read from xmlReader only if the supported-tag branch did not
            // already read them.
            if (attributeMap == null) attributeMap = vn.norvavan.support.app.news.util.Util.parseXmlReader(xmlReader);

            flexItem = handleVideoTag(tag, attributeMap, videoOptions);
        } else if (attributeMap != null) {
            String link = attributeMap.get("src");
            if (link != null) flexItem = createMultiMediaItem(link);
        }

        return flexItem;
    }

    /**
     * OnCustomTagHandlerV1 receives {"src": link}. When no handler is set or the handler declines,
     * a plain ImageItem is returned, so the result is null only when a handler accepts the tag and
     * returns null.
     */
    private IFlexItem handleImgTag(OnCustomTagHandler onCustomTagHandler, String link) {
        boolean handled = false;
        IFlexItem flexItem = null;

        if (onCustomTagHandler instanceof OnCustomTagHandlerV1) {
            Map<String, String> attributeMap = new HashMap<>();
            attributeMap.put("src", link);
            handled = ((OnCustomTagHandlerV1) onCustomTagHandler).wantToHandleThisTag("img", attributeMap);
            if (handled)
                flexItem = ((OnCustomTagHandlerV1) onCustomTagHandler).onHandleTag("img", attributeMap);
        } else if (onCustomTagHandler != null) {
            handled = onCustomTagHandler.wantToHandleThisTag("img", link);
            if (handled)
                flexItem = onCustomTagHandler.onHandleTag("img", link);
        }

        if (!handled) {
            ImageItem itemImg = new ImageItem();
            itemImg.setLink(link);
            flexItem = itemImg;
        }

        return flexItem;
    }

    /**
     * An object tag yields nothing. Video, audio and source tags use their src attribute. An embed
     * tag parses its flashvars attribute with Util.stringToMap and uses the "file" entry. Without
     * videoOptions, a plain MultiMediaItem is built instead of a VideoItem.
     */
    private MultiMediaItem handleVideoTag(String tag, Map<String, String> attributes, VideoOptions videoOptions) {
        if (TextUtils.isEmpty(tag) || attributes == null || attributes.size() < 1) return null;

        String link;
        MultiMediaItem item = null;
        switch (tag) {
            case "object":
                break;
            case "video":
            case "audio":
            case "source":
                link = attributes.get("src");
                if (link != null)
                    item = videoOptions != null ?
                            createVideoItem(link, videoOptions) :
                            createMultiMediaItem(link);
                break;
            case "embed":
                attributes = vn.norvavan.support.app.news.util.Util.stringToMap(attributes.get("flashvars"));
                if (attributes != null) {
                    link = attributes.get("file");
                    if (link != null)
                        item = videoOptions != null ?
                                createVideoItem(link, videoOptions) :
                                createMultiMediaItem(link);
                }
                break;
        }

        return item;
    }

    /**
     * Depth-first search that is true as soon as any descendant's lower-cased node name occurs
     * inside mChildElementSelector.
     */
    private boolean hasExtractableChild(Element element) {
        if (element == null) return false;

        if (element.children() != null) {
            for (Element ele : element.children()) {
                if (mChildElementSelector != null &&
                        mChildElementSelector.contains(ele.nodeName().toLowerCase()))
                    return true;

                if (ele.children() != null && hasExtractableChild(ele))
                    return true;
            }
        }

        return false;
    }

    /**
     * A null or empty URL counts as natively playable.
     */
    private boolean isNativeMediaSupportUrl(String url) {
        if (url == null || TextUtils.isEmpty(url)) return true;

        int size = mNativeFormatTypeSupport.length;
        for (int i = 0; i < size; i++) {
            String type = mNativeFormatTypeSupport[i];
            if (url.toLowerCase().endsWith(type)) return true;
        }

        return false;
    }

    /**
     * If the element has its own text, or has no extractable descendant, its whole outer HTML
     * becomes one TextItem with its children kept inline: "<p>Hi <img></p>" gives a single text
     * item. Otherwise each child is parsed on its own, so "<p><img></p>" gives an ImageItem.
     */
    private List<IFlexItem> parseBigTag(Element bigTag) {
        List<IFlexItem> flexItems = new ArrayList<>();

        if ((bigTag.ownText() != null && bigTag.ownText().length() > 0) || !hasExtractableChild(bigTag)) {
            TextItem item = extractTextItem(bigTag);
            if (item != null) flexItems.add(item);
        } else if (bigTag.children() != null && bigTag.children().size() > 0) {
            for (Element ele : bigTag.children()) {
                List<IFlexItem> subFlexItems = parseElement(ele);
                if (Util.isListValid(subFlexItems)) flexItems.addAll(subFlexItems);
            }
        }

        return flexItems;
    }

    /**
     * Dispatches on the node name. Names without a case, ol among them, become a TextItem only
     * when the element contains text; returns null for a null element.
     */
    private List<IFlexItem> parseElement(Element element) {
        if (element == null) return null;

        List<IFlexItem> flexItems = new ArrayList<>();

        switch (element.nodeName()) {
            case "p":
                List<IFlexItem> list = parseBigTag(element);

                if (Util.isListValid(list)) flexItems.addAll(list);
                break;
            case "div":
                // removeTags changes the div inside the document itself, so later selections over
                // the same document no longer see the removed elements.
                Element ele = removeTags(element, mElementSelector);
                list = parseBigTag(ele);

                if (Util.isListValid(list)) flexItems.addAll(list);
                break;
            case "h1":
            case "h2":
            case "h3":
            case "strong":
                TextItem textItem = extractTextItem(element);
                if (textItem != null) flexItems.add(textItem);
                break;
            case "ul":
                list = extractLiNode(element);

                if (Util.isListValid(list)) flexItems.addAll(list);

                break;
            case "img":
                ImageItem imageItem = extractImageItem(element);
                if (imageItem != null) flexItems.add(imageItem);
                break;
            case "iframe":
                MultiMediaItem mediaItem = extractMultiMediaItem(element);
                if (mediaItem != null) flexItems.add(mediaItem);
                break;
            default:
                if (element.hasText()) {
                    textItem = extractTextItem(element);
                    if (textItem != null) flexItems.add(textItem);
                }
                break;
        }

        return flexItems;
    }

    private float parseTextSize(String value) {
        return 10f;
    }

    /**
     * Detaches every element matching the tags selector under rootEle and returns the same
     * element; a null or empty selector leaves it unchanged.
     */
    private Element removeTags(Element rootEle, String tags) {
        if (rootEle == null) return null;
        if (tags == null || tags.length() < 1) return rootEle;

        Elements elements = rootEle.select(tags);

        if (elements != null)
            for (Element ele : elements) {
                // jsoup's remove needs a parent node, so elements that have none are skipped.
                if (ele.parentNode() != null) ele.remove();
            }

        return rootEle;
    }

    /**
     * Returns {rewritten html, supportedTags}; both stay null when html is empty. supportedTags
     * starts with "iframe" and then holds the caller tags that are not video tags, and the slots
     * left by filtered tags stay null: {"video","p"} gives ["iframe","p",null]. An empty img is
     * inserted before each video tag and each supported tag, which makes Html.fromHtml emit a
     * placeholder there for extractSpanned. Supported tags other than img are also renamed, so
     * "<iframe src=x>" becomes "<img></img><iframe_cus src=x>".
     */
    private Object[] resolveSupportedTags(String html, String[] tags) {
        Object[] array = new Object[2];

        if (html == null || html.length() < 1) return array;

        String[] supportedTags;
        if (tags != null && tags.length >= 1) {
            supportedTags = new String[tags.length + 1];
            supportedTags[0] = "iframe";

            int index = 1;
            for (int j = 0; j < tags.length; j++) {
                if (!vn.norvavan.support.app.news.util.Util.isArrayContains(VIDEO_TAGS, tags[j])) {
                    supportedTags[index] = tags[j];
                    index++;
                }
            }
        } else {
            supportedTags = new String[]{"iframe"};
        }

        for (String tag : VIDEO_TAGS) {
            html = html.replaceAll("<" + tag, "<img></img>" + "<" + tag);
        }

        for (String tag : supportedTags) {
            // Skips the null slots left by filtered tags; img is never renamed because its
            // placeholder already comes from Html.fromHtml.
            if (tag != null && !TextUtils.isEmpty(tag) && !"img".equalsIgnoreCase(tag)) {
                html = html.replaceAll("<" + tag, "<img></img>" + "<" + tag + CUSTOM_TAG_SUFFIX)
                        .replaceAll("/" + tag + ">", "/" + tag + CUSTOM_TAG_SUFFIX + ">");
            }
        }

        array[0] = html;
        array[1] = supportedTags;
        return array;
    }

    private void t() {
        parseSimple("", new OnCustomTagHandlerV1() {
            @Override
            public IFlexItem onHandleTag(String tag, Map<String, String> params) {
                return null;
            }

            @Override
            public boolean wantToHandleThisTag(String tag, Map<String, String> params) {
                return false;
            }
        });
    }

    /**
     * Recursively replaces the text of each element that has its own text with a trimmed,
     * space-normalised version from Formatter.trimSpace. jsoup's text(String) replaces all child
     * nodes, so the recursion only goes into the children of elements without their own text.
     */
    private void trimOwnTextElement(Element element) {
        if (element == null) return;

        String text = element.text();

        if (element.ownText() != null && element.ownText().length() > 0) {
            SpannableStringBuilder ssb = Formatter.trimSpace(element.ownText().trim());

            if (ssb != null) element.text(ssb.toString().trim());
        }

        if (element.children() != null) {
            for (Element e : element.children())
                trimOwnTextElement(e);
        }
    }

    public String getChildElementSelector() {
        return mChildElementSelector;
    }

    public String getElementSelector() {
        return mElementSelector;
    }

    /**
     * Appends html to a new Document built with baseUri and selects elements with
     * mElementSelector. When requiredTags is valid, alternativeSelector is non-empty and none of
     * the selected elements has a required name, it selects with alternativeSelector instead. Each
     * selected element is then parsed in document order; empty html gives an empty list.
     */
    public List<IFlexItem> parse(String baseUri, String html, List<String> requiredTags, String alternativeSelector) {
        this.mBaseUri = baseUri;

        List<IFlexItem> flexItems = new ArrayList<>();

        if (html != null && html.length() > 0) {
            Document document = new Document(baseUri);
            document.append(html);

            Elements elements = document.select(mElementSelector);

            if (Util.isListValid(requiredTags) &&
                    alternativeSelector != null &&
                    alternativeSelector.length() > 0 &&
                    !containsTag(elements, requiredTags)) {
                elements = document.select(alternativeSelector);
            }

            if (elements != null) {
                for (Element element : elements) {
                    List<IFlexItem> parsedItems = parseElement(element);
                    if (parsedItems != null && parsedItems.size() > 0) {
                        for (IFlexItem flexItem : parsedItems) {
                            if (!flexItems.contains(flexItem)) flexItems.addAll(parsedItems);
                        }
                    }
                }
            }
        }

        return flexItems;
    }

    public List<IFlexItem> parse(String baseUri, String html) {
        return parse(baseUri, html, null, null);
    }

    public List<IFlexItem> parseSimple(String rawHtml) {
        return parseSimple(rawHtml, null);
    }

    public List<IFlexItem> parseSimple(String html, OnCustomTagHandler onCustomTagHandler) {
        return parseSimple(html, onCustomTagHandler, null, (String) null);
    }

    /**
     * Returns null for null or empty html. During Html.fromHtml, the ImageGetter and the
     * TagHandler append to flexItems in document order, and extractSpanned then pairs these items
     * one by one with the placeholders. This relies on the callbacks and the placeholders
     * following the same sequence.
     */
    public List<IFlexItem> parseSimple(String html,
                                       final OnCustomTagHandler onCustomTagHandler,
                                       final VideoOptions videoOptions,
                                       String... supportedTags) {
        List<IFlexItem> output = null;
        Object[] objectArray = resolveSupportedTags(html, supportedTags);

        html = (String) objectArray[0];

        final String[] tags = (String[]) objectArray[1];

        if (html != null && html.length() >= 1) {
            final List<IFlexItem> flexItems = new ArrayList<>();

            output = extractSpanned(Html.fromHtml(html, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    if (source != null && source.length() > 0) {
                        IFlexItem flexItem = handleImgTag(onCustomTagHandler, source);

                        // The inserted empty img tags carry no src, so they add nothing here;
                        // their slot is filled by the TagHandler. A null item is still added when
                        // "img" is a supported tag, so that the slot count stays aligned.
                        if (flexItem != null || vn.norvavan.support.app.news.util.Util.isArrayContains(tags, "img")) {
                            flexItems.add(flexItem);
                        }
                    }

                    // Html.fromHtml still inserts the placeholder character when the drawable is
                    // null.
                    return null;
                }
            }, new Html.TagHandler() {
                @Override
                public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                    // Only opening tags create items, so each tag fills at most one slot.
                    if (opening) {
                        IFlexItem customFlexItem = handleCustomTags(tag, onCustomTagHandler, xmlReader, tags,
                                flexItems, videoOptions);

                        if (tag.endsWith(CUSTOM_TAG_SUFFIX)) tag = tag.replaceAll(CUSTOM_TAG_SUFFIX, "");

                        boolean handled = vn.norvavan.support.app.news.util.Util.isArrayContains(tags, tag);
                        // A supported tag adds an entry even when the result is null, which keeps
                        // the later items lined up with their placeholders.
                        if (customFlexItem != null || handled) {
                            flexItems.add(customFlexItem);
                        }
                    }
                }
            }), flexItems);
        }

        return output;
    }

    @Deprecated
    public List<IFlexItem> parseSimple(String html,
                                       OnCustomTagHandler onCustomTagHandler,
                                       boolean allowVideo,
                                       String... supportedTags) {
        // A true allowVideo means a default VideoOptions, which is TYPE_AUTO; false means plain
        // MultiMediaItems for media.
        return parseSimple(html, onCustomTagHandler, allowVideo ? new VideoOptions() : null, supportedTags);
    }

    public void setChildElementSelector(String childElementSelector) {
        this.mChildElementSelector = childElementSelector;
    }

    public void setCustomStyleAttribute(CustomStyleAttribute customStyleAttribute) {
        this.mCustomStyleAttribute = customStyleAttribute;
    }

    public void setElementSelector(String elementSelector) {
        this.mElementSelector = elementSelector;
    }

    public interface CustomStyleAttribute {
        StyleItem onHandleStyle(String style);
    }

    /**
     * A handler of this base type receives only the src value of a tag.
     */
    public interface OnCustomTagHandler {
        IFlexItem onHandleTag(String tag, String link);

        boolean wantToHandleThisTag(String tag, String link);
    }

    /**
     * Its link-based overloads always decline, and the parser checks instanceof first, so
     * subclasses are always given the full attribute map instead.
     */
    public static abstract class OnCustomTagHandlerV1 implements OnCustomTagHandler {
        public abstract IFlexItem onHandleTag(String tag, Map<String, String> params);

        @Override
        public IFlexItem onHandleTag(String tag, String link) {
            return null;
        }

        @Override
        public boolean wantToHandleThisTag(String tag, String link) {
            return false;
        }

        public abstract boolean wantToHandleThisTag(String tag, Map<String, String> params);
    }

    /**
     * videoType defaults to TYPE_AUTO, which lets isNativeMediaSupportUrl pick between the native
     * view and the web view.
     */
    public static class VideoOptions {

        public static final int TYPE_AUTO = 3;

        public static final int TYPE_NATIVE = 1;

        public static final int TYPE_WEB_VIEW = 2;

        public int videoType = TYPE_AUTO;
    }
}
