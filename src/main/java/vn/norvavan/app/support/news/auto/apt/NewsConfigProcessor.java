/*
 * Generates, at compile time, a NewsConfig source file that extends AbstractConfig and tells the
 * app which classes carry each supported annotation. process walks a fixed sequence of
 * annotations, and for each one a helper looks up the annotated elements in the current round and
 * returns the text of one override method, or null when nothing carries that annotation. Three
 * helper shapes exist: returning the annotated class literal, returning a new instance of it, and
 * returning a string read from an annotation member. The non-null texts are appended in order
 * between a fixed header and the closing brace, and the whole text is written through the Filer.
 */
package vn.norvavan.app.support.news.auto.apt;

import com.google.auto.service.AutoService;

import java.io.IOException;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;
import javax.tools.Diagnostic;
import javax.tools.JavaFileObject;

import vn.norvavan.app.support.news.auto.annotation.BookmarkActivity;
import vn.norvavan.app.support.news.auto.annotation.BookmarkFragment;
import vn.norvavan.app.support.news.auto.annotation.CategoryActivity;
import vn.norvavan.app.support.news.auto.annotation.DetailActivity;
import vn.norvavan.app.support.news.auto.annotation.DetailPostData;
import vn.norvavan.app.support.news.auto.annotation.MainActivity;
import vn.norvavan.app.support.news.auto.annotation.NewsService;
import vn.norvavan.app.support.news.auto.annotation.OfflineFragment;
import vn.norvavan.app.support.news.auto.annotation.Post;
import vn.norvavan.app.support.news.auto.annotation.PostGroup;
import vn.norvavan.app.support.news.auto.annotation.RecentNewsFragment;
import vn.norvavan.app.support.news.auto.annotation.SearchActivity;
import vn.norvavan.app.support.news.auto.annotation.SplashActivity;

/**
 * This is the processing class for creating the configuration class once compile this app<br>
 */
@AutoService(Processor.class)
@SupportedSourceVersion(SourceVersion.RELEASE_7)
public class NewsConfigProcessor extends AbstractProcessor {

    /**
     * Annotation processors are only handed the annotation types named here, by fully qualified
     * name, so a new annotation must be added both to this set and to the sequence in process.
     */
    @Override
    public Set<String> getSupportedAnnotationTypes() {
        Set<String> annotations = new HashSet<>();
        annotations.add("vn.norvavan.app.support.news.auto.annotation.CategoryActivity");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.DetailActivity");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.MainActivity");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.Post");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.PostGroup");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.SearchActivity");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.BookmarkActivity");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.BookmarkFragment");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.OfflineFragment");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.RecentNewsFragment");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.DetailPostData");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.SplashActivity");
        annotations.add("vn.norvavan.app.support.news.auto.annotation.NewsService");
        return annotations;
    }

    @Override
    public boolean process(Set<? extends TypeElement> set, RoundEnvironment re) {

        // Prints the qualified name of each supported annotation present in this round to standard
        // output, which shows up in the build log.
        for (TypeElement typeElement : set) {
            System.out.println(typeElement.getQualifiedName());
        }


        // Accumulates the whole generated source; the import of BookmarkFragment lets the factory
        // methods below declare that simple name as their return type.
        StringBuilder builder = new StringBuilder();
        builder.append("package vn.norvavan.app.support.auto.generated;\n\n");
        builder.append("import vn.norvavan.support.app.news.config.AbstractConfig;\n\n");
        builder.append("import vn.norvavan.support.app.news.screen.bookmark.fragment.BookmarkFragment;\n\n");
        builder.append("/**\n");
        builder.append(" * This is the news configuration that is automatically generated at compile time<br>\n");
        builder.append(" * Author: Alex Sample<br>\n");
        builder.append(" */\n");
        builder.append("public class NewsConfig extends AbstractConfig{\n\n");

        // Each step yields either one override method's text or null when no element carries the
        // annotation, in which case no override for that method is emitted.
        String method;
        method = processClassOverrideMethod(re, DetailPostData.class, "getDetailPostDataClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, Post.class, "getPostClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, PostGroup.class, "getPostGroupClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, CategoryActivity.class, "getCategoryActivityClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, DetailActivity.class, "getDetailActivityClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, MainActivity.class, "getMainActivityClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, SearchActivity.class, "getSearchActivityClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, SplashActivity.class, "getSplashActivityClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, BookmarkActivity.class, "getBookmarkActivityClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, BookmarkFragment.class, "getBookmarkFragmentClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, OfflineFragment.class, "getOfflineFragmentClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, RecentNewsFragment.class, "getRecentNewsFragmentClass");
        if (method != null) {
            builder.append(method);
        }

        method = processClassOverrideMethod(re, NewsService.class, "getNewsServiceClass");
        if (method != null) {
            builder.append(method);
        }

        // Reads the jsonKey member of the BookmarkFragment annotation, so
        // @BookmarkFragment(jsonKey = "saved") produces a getBookmarkFragmentJsonKey override
        // returning "saved".
        method = processBookmarkFragmentOverrideMethod(re, BookmarkFragment.class, "jsonKey", "String", "getBookmarkFragmentJsonKey");
        if (method != null) {
            builder.append(method);
        }

        // The return type passed is the annotation's simple name, BookmarkFragment, which in the
        // generated file resolves to the imported fragment class rather than the annotation.
        method = processNewObjectOverrideMethod(re, BookmarkFragment.class.getSimpleName(), OfflineFragment.class, "newOfflineFragment");
        if (method != null) {
            builder.append(method);
        }

        method = processNewObjectOverrideMethod(re, BookmarkFragment.class.getSimpleName(), BookmarkFragment.class, "newBookmarkFragment");
        if (method != null) {
            builder.append(method);
        }

        method = processNewObjectOverrideMethod(re, BookmarkFragment.class.getSimpleName(), RecentNewsFragment.class, "newRecentNewsFragment");
        if (method != null) {
            builder.append(method);
        }

        // The closing brace has to follow every appended method, so further overrides must be
        // added above this line.
        builder.append("}\n");
        try {
            // The Filer places the file among generated sources, and the compiler compiles it in a
            // later round.
            JavaFileObject source = processingEnv.getFiler().createSourceFile("vn.norvavan.app.support.auto.generated.NewsConfig");
            Writer w = source.openWriter();
            w.write(builder.toString());
            w.flush();
            w.close();
        } catch (IOException e) {
        }

        // Returning true claims the supported annotations, so other processors are not asked to
        // handle them.
        return true;
    }

    private String processClassOverrideMethod(RoundEnvironment re, Class<? extends Annotation> annotationClass, String methodName) {
        StringBuilder builder = new StringBuilder();

        Set<? extends Element> elements = re.getElementsAnnotatedWith(annotationClass);

        // When several classes carry the annotation, the set's iteration order decides which one
        // is used and the others are ignored.
        if (elements != null && elements.size() > 0) {
            // Relies on the element's string form being the class's qualified name, so appending
            // ".class" forms a class literal.
            String firstClass = elements.iterator().next() + ".class";

            builder.append("\t@Override\n");
            builder.append("\tpublic Class ").append(methodName).append("(){\n");
            builder.append("\t\treturn ").append(firstClass).append(";\n");
            builder.append("\t}\n\n");

            return builder.toString();
        }

        return null;
    }

    /**
     * Builds a factory override such as "public BookmarkFragment newOfflineFragment(){ return new
     * com.example.MyOffline(); }", which needs the annotated class to have a no-argument
     * constructor reachable from the generated package.
     */
    private String processNewObjectOverrideMethod(RoundEnvironment re, String returnType, Class<? extends Annotation> annotationClass, String methodName) {
        StringBuilder builder = new StringBuilder();

        Set<? extends Element> elements = re.getElementsAnnotatedWith(annotationClass);

        if (elements != null && elements.size() > 0) {
            // Concatenating with an empty string turns the element into its qualified-name text.
            String firstClass = "" + elements.iterator().next();

            builder.append("\t@Override\n");
            builder.append("\tpublic ").append(returnType).append(" ").append(methodName).append("(){\n");
            builder.append("\t\treturn new ").append(firstClass).append("();\n");
            builder.append("\t}\n\n");

            return builder.toString();
        }

        return null;
    }

    /**
     * Unlike the other helpers, this reads a value out of the annotation itself: it finds the
     * member named annotationFunction by reflection, invokes it on the first annotated element's
     * annotation, and returns an override whose body returns that value as a string literal.
     */
    private String processBookmarkFragmentOverrideMethod(RoundEnvironment re, Class<? extends Annotation> annotationClass, String annotationFunction, String returnType, String methodName) {
        StringBuilder builder = new StringBuilder();

        Set<? extends Element> elements = re.getElementsAnnotatedWith(annotationClass);

        if (elements != null && elements.size() > 0) {
            Element firstElement = elements.iterator().next();
            // getAnnotation yields an annotation instance whose member methods return the values
            // written in source, which is what makes the reflective call below work.
            Annotation annotation = firstElement.getAnnotation(annotationClass);

            Method method = null;
            try {
                method = annotation.annotationType().getMethod(annotationFunction);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (method != null) {
                String result = null;
                try {
                    // Wrapping the value in double quotes turns it into Java string literal text
                    // in the generated code.
                    result = "\"" + method.invoke(annotation) + "\"";
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                builder.append("\t@Override\n");
                builder.append("\tpublic ").append(returnType).append(" ").append(methodName).append("(){\n");
                builder.append("\t\treturn ").append(result).append(";\n");
                builder.append("\t}\n\n");

                return builder.toString();
            } else {
                // Messages of kind ERROR make the compilation fail, so a missing member stops the
                // build here.
                processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "Annotation found: " + annotation.toString());
                processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR, "No method found for: " + annotationFunction);
            }
        }

        return null;
    }
}
