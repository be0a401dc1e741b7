package com.obvadex.paymmSample;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static int padding_large=0x7f040002;
        public static int padding_medium=0x7f040001;
        public static int padding_small=0x7f040000;
    }
    public static final class drawable {
        public static int app_icon=0x7f020000;
        public static int ic_action_search=0x7f020001;
        public static int ic_launcher=0x7f020002;
    }
    public static final class id {
        public static int billing=0x7f080000;
        public static int billingNext=0x7f080002;
        public static int clean=0x7f080003;
        public static int menu_settings=0x7f080004;
        public static int query=0x7f080001;
    }
    public static final class layout {
        public static int main=0x7f030000;
    }
    public static final class menu {
        public static int activity_main=0x7f070000;
    }
    public static final class string {
        public static int app_name=0x7f050003;
        public static int billing=0x7f050004;
        public static int billingNext=0x7f05000f;
        public static int billingNextText=0x7f05000e;
        public static int billingNextintro=0x7f050010;
        public static int billingText=0x7f050007;
        public static int billingintro=0x7f05000a;
        public static int clean=0x7f05000d;
        public static int hello_world=0x7f050000;
        public static int menu_settings=0x7f050001;
        public static int query=0x7f050005;
        public static int queryText=0x7f050009;
        public static int queryintro=0x7f05000c;
        public static int title_activity_main=0x7f050002;
        public static int unsub=0x7f050006;
        public static int unsubText=0x7f050008;
        public static int unsubintro=0x7f05000b;
    }
    public static final class style {
        public static int AppTheme=0x7f060000;
    }
}
