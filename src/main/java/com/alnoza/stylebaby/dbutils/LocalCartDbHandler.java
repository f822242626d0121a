/*
 * Keeps carts and their product ids in a local SQLite database: one table holds cart rows, and
 * another holds one row per added product id with its cart. Callers must call openToWrite before
 * either query, since both read the db field it sets. getCartId picks the newest cart, and
 * getCartProductIds lists a cart's ids oldest first.
 */
package com.alnoza.stylebaby.dbutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local cart: the carts, and the product ids of each cart in the order they were added.
 */
public class LocalCartDbHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "local_cart.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Null until openToWrite runs; both query methods use it directly.
     */
    private SQLiteDatabase db;

    public LocalCartDbHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cart (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        // Each added product is its own row and nothing is unique, so a product id can appear more
        // than once in a cart; the AUTOINCREMENT id records the order of adding.
        db.execSQL("CREATE TABLE cart_product (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "cart_id INTEGER NOT NULL REFERENCES cart(id), product_id TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openToWrite() {
        db = getWritableDatabase();
    }

    /**
     * Returns the newest cart's id, or -1 when there is no cart.
     */
    public long getCartId() {
        // AUTOINCREMENT ids only grow, so the highest id is the most recently created cart.
        Cursor cursor = db.rawQuery("SELECT id FROM cart ORDER BY id DESC LIMIT 1", null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns {"productIds": [...]} in the order added, or null when there is no such cart.
     */
    public JSONObject getCartProductIds(String cartId) throws JSONException {
        Cursor cart = db.rawQuery("SELECT id FROM cart WHERE id = ?", new String[]{cartId});
        try {
            // Checking the cart first tells a missing cart (null) apart from an existing empty
            // cart, which gives {"productIds": []}.
            if (!cart.moveToFirst()) {
                return null;
            }
        } finally {
            cart.close();
        }
        JSONArray productIds = new JSONArray();
        Cursor cursor = db.rawQuery("SELECT product_id FROM cart_product WHERE cart_id = ? ORDER BY id",
                new String[]{cartId});
        try {
            while (cursor.moveToNext()) {
                productIds.put(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        JSONObject obj = new JSONObject();
        obj.put("productIds", productIds);
        return obj;
    }
}
