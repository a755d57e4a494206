package com.brivatix.naviatticn;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps every URL that the app loads into its map WebView, so tests can read its map calls. */
@Implements(WebView.class)
public class MapCalls extends ShadowWebView {
    public static final List<String> LOADED = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        LOADED.add(url);
        super.loadUrl(url);
    }

    /** The map calls made since the last clear, those of the named JavaScript function only. */
    public static List<String> calls(String function) {
        List<String> out = new ArrayList<>();
        for (String u : LOADED) if (u.startsWith("javascript:" + function + "(")) out.add(u);
        return out;
    }
}
