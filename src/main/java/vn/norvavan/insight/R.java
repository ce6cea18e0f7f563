package vn.norvavan.insight;

public final class R {
    public static final class attr {
        public static final int circleCrop = 0x7f01015c;
        public static final int imageAspectRatio = 0x7f01015b;
        public static final int imageAspectRatioAdjust = 0x7f01015a;
    }
    public static final class id{
        public static final int adjust_height = 0x7f120060;
        public static final int adjust_width = 0x7f120061;
        public static final int none                             = 0x7f12002e;
    }

    public static final class integer{
        public static final int google_play_services_version = 0x7f0e0008;

    }
    public static final class string{
        public static final int common_google_play_services_unknown_issue = 0x7f0a003f;
    }

    public static final class styleable{
        /**<declare-styleable name="LoadingImageView">
         *     <attr name="imageAspectRatioAdjust"/>
         *     <attr name="imageAspectRatio"/>
         *     <attr name="circleCrop"/>
         * </declare-styleable>
         */
        public static final int[] LoadingImageView = {
                0x7f01015a, 0x7f01015b, 0x7f01015c
        };
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
    }
}
