package com.velvalor.jb;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int fb=0x7f020000;
        public static final int fb2=0x7f020001;
        public static final int fb_orig=0x7f020002;
        public static final int gps=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int icon1=0x7f020005;
        public static final int icon2=0x7f020006;
        public static final int orig_icon=0x7f020007;
        public static final int stub=0x7f020008;
        public static final int tix=0x7f020009;
        public static final int tw=0x7f02000a;
    }
    public static final class id {
        public static final int ButtonView01=0x7f050007;
        public static final int DetailView01=0x7f050009;
        public static final int DetailView02=0x7f05000a;
        public static final int DetailView03=0x7f05000b;
        public static final int DetailView04=0x7f05000c;
        public static final int DetailView05=0x7f05000d;
        public static final int ImageView01=0x7f050008;
        public static final int ImageView02=0x7f050001;
        public static final int TextView01=0x7f050002;
        public static final int TextView02=0x7f050003;
        public static final int TextView03=0x7f050004;
        public static final int button1=0x7f050006;
        public static final int list=0x7f050000;
        public static final int textView1=0x7f050005;
        public static final int web_engine=0x7f05000e;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int row=0x7f030001;
        public static final int title=0x7f030002;
        public static final int webview=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int hello=0x7f040002;
        public static final int pull=0x7f040001;
    }
}
