package com.mellera.android_general;

public final class R {
    private R() { }

    public static final class layout {
        public static int fragment_info_card = 2131558512;
    }
}
