package vn.norvavan.app.support.news.auto.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the app's RecentNewsFragment class; NewsConfigProcessor writes it into the generated NewsConfig.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RecentNewsFragment {
    /**
     * The key of the post object inside the stored JSON; "" reads the whole JSON as the post.
     */
    String jsonKey() default "";
}
