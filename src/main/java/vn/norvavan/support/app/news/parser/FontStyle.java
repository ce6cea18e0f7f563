package vn.norvavan.support.app.news.parser;

/**
 * <p>Class này định nghĩa các kiểu font chữ</p>
 */
public class FontStyle {

    /**
     * Regular - thường
     */
    public static final int REGULAR = 1;

    /**
     * Bold - đậm
     */
    public static final int BOLD = 2;

    /**
     * BoldItalic - đậm nghiêng
     */
    public static final int BOLD_ITALIC = 3;

    /**
     * Italic - nghiêng
     */
    public static final int ITALIC = 4;
}
