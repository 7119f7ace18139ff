package com.mellera.android_general;

public final class R {
    private R() { }
}
