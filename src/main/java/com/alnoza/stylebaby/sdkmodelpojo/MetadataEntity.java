/*
 * Holds one selectable entity for the size dialog, serializable so a list of them can travel in a
 * fragment's argument Bundle; only the name, size options and inputs have getters.
 */
package com.alnoza.stylebaby.sdkmodelpojo;

import java.io.Serializable;

/**
 * One choice of the size dialog, e.g. "Boy": its size options and its text inputs, each a JSON
 * array in text form.
 */
public class MetadataEntity implements Serializable {
    private String name;
    private int id;
    /**
     * The dialog parses this as a JSON array of strings, e.g. ["6","8","10"].
     */
    private String sizeOptions;
    private String price;
    /**
     * Parsed as a JSON array of objects, each of which needs an "inputLabel" string.
     */
    private String inputs;
    private String minQuantity;
    private String code;
    private String description;
    private Object image;
    private Object icon;
    private Object extra;

    public MetadataEntity(String name, int id, String sizeOptions, String price, String inputs, String minQuantity,
                          String code, String description, Object image, Object icon, Object extra) {
        this.name = name;
        this.id = id;
        this.sizeOptions = sizeOptions;
        this.price = price;
        this.inputs = inputs;
        this.minQuantity = minQuantity;
        this.code = code;
        this.description = description;
        this.image = image;
        this.icon = icon;
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public String getSizeOptions() {
        return sizeOptions;
    }

    public String getInputs() {
        return inputs;
    }
}
