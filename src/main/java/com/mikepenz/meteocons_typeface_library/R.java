package com.mikepenz.meteocons_typeface_library;

public final class R {
    public static final class attr {
        public static final int iiv_color = 0x7f010064;
        public static final int iiv_icon = 0x7f010063;
        public static final int iiv_padding = 0x7f010066;
        public static final int iiv_size = 0x7f010065;
    }
    public static final class string {
        public static final int app_name=0x7f08004e;
        public static final int define_AndroidIconics=0x7f08005e;
        public static final int define_font_meteocons=0x7f080062;
        public static final int library_AndroidIconics_author=0x7f08006b;
        public static final int library_AndroidIconics_authorWebsite=0x7f08006c;
        public static final int library_AndroidIconics_isOpenSource=0x7f08006d;
        public static final int library_AndroidIconics_libraryDescription=0x7f08006e;
        public static final int library_AndroidIconics_libraryName=0x7f08006f;
        public static final int library_AndroidIconics_libraryVersion=0x7f080070;
        public static final int library_AndroidIconics_libraryWebsite=0x7f080071;
        public static final int library_AndroidIconics_licenseId=0x7f080072;
        public static final int library_AndroidIconics_owner=0x7f080073;
        public static final int library_AndroidIconics_repositoryLink=0x7f080074;
        public static final int library_AndroidIconics_year=0x7f080075;
    }
    public static final class styleable {
        public static final int[] IconicsImageView = {
            0x7f010063, 0x7f010064, 0x7f010065,
            0x7f010066
        };
        public static final int IconicsImageView_iiv_color = 1;
        public static final int IconicsImageView_iiv_icon = 0;
        public static final int IconicsImageView_iiv_padding = 3;
        public static final int IconicsImageView_iiv_size = 2;
    }
}
