package com.alnoza.stylebaby.localcart;

import com.alnoza.stylebaby.dbutils.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the current cart, as ProductDbHandler.getProductList last read them.
 */
public class CartProductList {
    public static final List<Product> ITEMS = new ArrayList<>();
}
