package com.alnoza.utils;

import android.content.Context;

import java.io.File;

public class MasterLibrary {

    /**
     * Makes sure the product-image folder exists in the app's files folder, creating it when it is
     * missing, and returns whether it exists.
     */
    public boolean isfolderStructureExist(Context context) {
        File folder = new File(context.getFilesDir(), "productImg");
        return folder.isDirectory() || folder.mkdirs();
    }
}
