package com.alnoza.stylebaby.masterutils;

import android.content.Context;

public class MEditorLibrary {
    public MEditorLibrary(Context context) {
    }

    /**
     * Returns the file type at the end of a URL, e.g. "gif" for .../30250.gif, or "" when the last
     * path segment has none.
     */
    public String getImageTypeFromUrl(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot + 1);
    }
}
