package com.bribenor.videocrop.ui;

import android.os.Bundle;

/**
 * The same WebView screen for the games page when no custom tab can open; SubActivity titles it
 * by this class.
 */
public class WebviewFrag1 extends WebviewFrag {
    public static Bundle newArguments(String url) {
        return WebviewFrag.newArguments(url, false);
    }
}
