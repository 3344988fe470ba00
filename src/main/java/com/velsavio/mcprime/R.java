package com.velsavio.mcprime;

public final class R {
    private R() {
    }


    public static final class drawable{
        private drawable(){}
        public static int close_webpage_big = 2131231062;
        public static int close_webpage_small = 2131231063;
    }

    public static final class layout {
        private layout() {
        }
        public static int progress_view = 2131558834;

    }


    public static final class id{
        private id(){}
        public static int close_webpage_clickable = 2131362036;
        public static int progressBar1 = 2131362847;
        public static int webview_with_webpage = 2131363015;

    }
}
