package vn.norvavan.support.app.news.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.xml.sax.XMLReader;

/**
 * Util chứa các static method
 */
public class Util {

    /**
     * Kiểm tra xem hai danh sách khác nhau hay không
     * @param list1: danh sách 1 gồm các object cùng loại
     * @param list2: danh sách 2 gồm các object cùng loại
     * @return: true nếu khác nhau, false nếu tương tự
     */
    public static boolean compareLists(@Nullable List<?> list1, @Nullable List<?> list2) {
        // Two empty or null lists count as equal, so false means "not different".
        if (!vn.norvavan.support.util.Util.isListValid(list1) && !vn.norvavan.support.util.Util.isListValid(list2)) {
            return false;
        }
        // Exactly one side being empty means the lists differ.
        if (!vn.norvavan.support.util.Util.isListValid(list1) || !vn.norvavan.support.util.Util.isListValid(list2)) {
            return true;
        }
        if (list1.size() != list2.size()) {
            return true;
        }
        // Sizes already match, so only membership is compared; order and duplicate counts are
        // ignored, e.g. [a,a,b] and [a,b,b] count as equal.
        return !list1.containsAll(list2) || !list2.containsAll(list1);
    }

    /**
     * Đếm số lượng đối tượng trong danh sách theo kiểu của đối tượng
     * @param list: danh sách các đối tượng
     * @param clazz: lớp của đối tượng
     * @return: số lượng đối tượng tìm thấy trong danh sách
     */
    public static int countListItem(List<?> list, Class clazz) {
        int count = 0;
        // Kiểm tra từng item trong list có phải là instance của class không, nếu có thì tăng biến đếm
        if (vn.norvavan.support.util.Util.isListValid(list)) {
            for (Object obj : list) {
                if (clazz.isInstance(obj)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Tìm class đầu tiên trong dex của ứng dụng có khai báo annotation
     * @param context: ngữ cảnh để đọc các thông tin
     * @param annotation: class của annotation khai báo bên trên class
     * @return: class được khai báo annotation
     */
    public static Class findClassWithAnnotation(Context context, Class<? extends Annotation> annotation) {
        // Scans every class in the app's own dex file and loads each one, which is slow on large
        // apps; the first match in dex order wins.
        DexFile df = null;
        try {
            PathClassLoader bootPathClassLoader = (PathClassLoader) context.getClassLoader();
            df = new DexFile(context.getPackageCodePath());

            // loop the DexFile
            for (Enumeration<String> iter = df.entries(); iter.hasMoreElements(); ) {
                String className = iter.nextElement();
                // Classes that fail to load come back as null and are skipped instead of ending
                // the scan.
                Class clazz = toClass(className);
                if (clazz != null && clazz.isAnnotationPresent(annotation)) {
                    return clazz;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The dex file is closed on every path, including the early return of a match.
            if (df != null){
                try {
                    df.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Chuyển xâu dạng "yyyy-MM-dd HH:mm:ss" (múi giờ GMT+07:00) thành epoch time tính bằng giây
     * @param text: xâu ở dạng "yyyy-MM-dd HH:mm:ss"
     * @return: epoch time tương ứng, 0 nếu không chuyển được
     */
    public static long formatStringTimeToLong(String text) {
        return formatStringTimeToLong(text, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Chuyển xâu sang kiểu epoch time (giây) với định dạng yêu cầu (vd: yyyy-MM-dd HH:mm:ss)
     * @param text: xâu cần chuyển sang kiểu epoch
     * @param pattern: định dạng của xâu (vd: yyyy-MM-dd HH:mm:ss)
     * @return: epoch time đã chuyển đổi sang
     */
    public static long formatStringTimeToLong(String text, String pattern) {
        if (text != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            // The input is always read as GMT+07:00, whatever the device time zone is, so
            // "1970-01-01 07:00:00" gives 0.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+07:00"));
            Date date;
            try {
                date = sdf.parse(text);
                // Milliseconds are divided down to whole seconds, so any fraction is dropped.
                return date.getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // 0 stands for both null input and a parse failure, so it cannot be told apart from the
        // epoch itself.
        return 0;
    }

    /**
     * Lấy version name và version code
     * @param context: ngữ cảnh
     * @return: version name và version code, vd: 1.0 - 110
     */
    public static String getAppVersionInfo(Context context) {
        String version = null;
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // Version name: info.versionName
            // Version code: info.versionCode
            version = String.format("%1$s - %2$s", info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Return version name
     * @param context: ngữ cảnh
     * @return: version name
     */
    public static String getAppVersionName(Context context) {
        String version = null;
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Lấy đường dẫn thư mục lưu trữ cache của ứng dụng
     * @param context: ngữ cảnh
     * @param uniqueName: tên thư mục con trong thư mục cache
     * @return: đường dẫn thư mục cache
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // External cache is preferred and internal cache is used only when external storage is not
        // available.
        final String cachePath = context.getExternalCacheDir() != null ?
                context.getExternalCacheDir().getPath()
                : context.getCacheDir().getPath();
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Kiểm tra Object có trong mảng Object hay không
     * @param arr: mảng Object
     * @param obj: đối tượng cần kiểm tra
     * @return: true nếu tồn tại, false nếu không có
     */
    public static boolean isArrayContains(Object[] arr, Object obj) {
        if (arr == null || arr.length < 1 || obj == null) {
            return false;
        }
        for (Object object : arr) {
            if (obj.equals(object)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Kiểm tra ký tự có phải whitespace không
     * @param c: ký tự cần kiểm tra
     * @return: true nếu là whitespace, false không phải whitespace
     */
    public static boolean isWhiteSpace(char c) {
        // Also treats the no-break space U+00A0, which Character.isWhitespace does not count, as
        // whitespace.
        return (Character.isWhitespace(c) || c == '\u00a0');
    }

    /**
     * Translate a string into a color value.
     * The string must start with "#" new long hex color (i.e. "#AARRGGBB" or "#RRGGBB")
     * The method return black color if passing a null invalid color string
     * @param color: Color string
     * @return: color
     */
    public static int parseColor(String color) {
        // Null and empty strings skip parsing and fall through to black, the same as a malformed
        // color.
        if (color != null && color.length() > 0) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {

            }
        }
        return Color.BLACK;
    }

    /**
     * Translate a string into an int
     * @param value: a string of int value
     * @return: int value
     */
    public static int parseInt(String value) {
        int intValue = 0;
        try {
            // Null, empty or out-of-range input all give 0, which cannot be told apart from a real
            // "0".
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException ignored) {}
        return intValue;
    }

    /**
     * Tách các thuộc tính của các tag html khi parse html text
     * @param reader: XMLReader khi thực hiện parse html
     * @return: map chứa tập các trường & giá trị thuộc tính
     */
    public static HashMap<String, String> parseXmlReader(XMLReader reader) {
        HashMap<String, String> attrs = null;
        try {
            attrs = new HashMap<>();
            // Lấy về instance element của xmlReader
            Field elementField = reader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(reader);
            // Lấy về instance Attributes của element
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            // Lấy ra mảng dữ liệu của theAtts
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            // Số lượng thuộc tính
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (int) lengthField.get(atts);
            for(int i = 0; i < len; i++) {
                // mỗi thuộc tính chiếm 5 phần tử trong mảng,
                // phần tử thứ 1 là tên, phần tử thứ 4 là giá trị của thuộc tính
                attrs.put(data[i*5 + 1], data[i*5 + 4]);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure null is returned instead of a partial map.
            attrs = null;
        }
        return attrs;
    }

    /**
     * Parse the given input <i>string</i> and convert it to the map.
     * <p>
     * Form of input <i>string</i> should be like below.
     * name_1=value_1&name_2=value_2...
     * Pairs that do not split into exactly one name and one value are skipped.
     * @param string: the input <i>string</i> to parse.
     * @return: the parsed and converted map. Returns null if input <i>string</i> is null, empty or has no pairs.
     */
    public static Map<String, String> stringToMap(String string) {
        Map<String, String> map = null;
        // Prevent parsing empty String
        if (!TextUtils.isEmpty(string)) {
            Map<String, String> parsed = new HashMap<>();
            // Split by "&" character to get all pairs of name-value
            String[] pairs = string.split("&");
            // At least one pair of name-value exist in string
            if (pairs.length >= 1) {
                // For every pair, split by "=" character to get name-value
                // If splitting failed, continue to the next pair
                for (String pair : pairs) {
                    if (pair != null) {
                        // "a=b=c" and "a=" split to other than two parts and are dropped.
                        String[] keyValue = pair.split("=");
                        // There are only 2 parts: name-value exists
                        if (keyValue.length == 2) {
                            parsed.put(keyValue[0], keyValue[1]);
                        }
                    }
                }
                // When no pair is valid the result is an empty map, not null.
                map = parsed;
            }
        }
        return map;
    }

    /**
     * Lấy class của một classname (lấy cả inner class nếu có)
     * @param className: đường dẫn tới class
     * @return: object Class
     */
    public static Class toClass(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return clazz;
    }

    /**
     * Chuyển xâu html thành Spanned và loại bỏ các ký tự khoảng trắng dư thừa ở cuối xâu
     * @param cs: xâu html
     * @return: xâu đã loại bỏ các khoảng trắng dư thừa
     */
    public static SpannableStringBuilder trimSpace(String cs) {
        if (cs != null) {
            Spanned spanned = Html.fromHtml(cs);
            if (spanned != null && spanned.length() >= 1) {
                int len = spanned.length();

                // Drops a trailing whitespace character only while the one before it is whitespace
                // too, so one trailing space is always kept; e.g. "ab  " becomes "ab ".
                do {
                    len--;
                } while(len >= 0 && len-1 >= 0 && isWhiteSpace(spanned.charAt(len)) && isWhiteSpace(spanned.charAt(len-1)));

                return new SpannableStringBuilder((spanned.subSequence(0, len + 1)));
            }
        }

        return null;
    }

    /**
     * Loại bỏ các ký tự khoảng trắng dư thừa ở đầu và cuối xâu ký tự
     * @param cs: xâu ký tự cần xử lý
     * @return: xâu đã loại bỏ các khoảng trắng dư thừa
     */
    public static CharSequence trimSpace(CharSequence cs) {
        // Throws on null input, and an empty sequence returns null rather than an empty one.
        int len = cs.length();
        if (len < 1) {
            return null;
        }

        int st = 0;
        while (st < len && isWhiteSpace(cs.charAt(st))) {
            st++;
        }
        while (len > st && isWhiteSpace(cs.charAt(len-1))) {
            len--;
        }
        // If every character is whitespace, st equals len and an empty sequence is returned.
        return cs.subSequence(st, len);
    }
}
