/*
 * Reads product rows from a local SQLite database into the shared CartProductList.ITEMS list.
 * openToRead must be called first to set the db field. getProductList binds one placeholder per
 * requested id and turns each row's JSON image text into a Product.
 */
package com.alnoza.stylebaby.dbutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alnoza.stylebaby.localcart.CartProductList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The products: id, name, and the local paths of the product's images as a JSON array.
 */
public class ProductDbHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "products.db";
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase db;

    public ProductDbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // images holds a JSON array of path strings stored as text, which getProductList parses
        // back.
        db.execSQL("CREATE TABLE product (id INTEGER PRIMARY KEY, name TEXT NOT NULL, images TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openToRead() {
        db = getReadableDatabase();
    }

    /**
     * Fills CartProductList.ITEMS with the products of the comma-separated ids, e.g. "12,15,20",
     * and returns whether any was found.
     */
    public boolean getProductList(String ids) throws JSONException {
        // Cleared first so each call replaces the previous cart's products instead of appending;
        // when nothing matches, the list is left empty.
        CartProductList.ITEMS.clear();
        String[] idArgs = ids.split(",");
        // For "12,15,20" this gives "?,?,?", and the three ids are bound as arguments rather than
        // pasted into the SQL.
        String placeholders = TextUtils.join(",", Collections.nCopies(idArgs.length, "?"));
        // No ORDER BY, so rows come in the database's order, not the order of the ids.
        Cursor cursor = db.rawQuery("SELECT id, name, images FROM product WHERE id IN (" + placeholders + ")", idArgs);
        try {
            while (cursor.moveToNext()) {
                // Images text that is not a JSON array throws JSONException out of the method,
                // leaving the list partly filled.
                JSONArray images = new JSONArray(cursor.getString(2));
                List<String> imagePaths = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    imagePaths.add(images.getString(i));
                }
                CartProductList.ITEMS.add(new Product(cursor.getString(0), cursor.getString(1), imagePaths));
            }
        } finally {
            cursor.close();
        }
        return !CartProductList.ITEMS.isEmpty();
    }
}
