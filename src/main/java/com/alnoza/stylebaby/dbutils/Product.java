package com.alnoza.stylebaby.dbutils;

import java.util.List;

/**
 * One product row: its id, its name and the local paths of its images.
 */
public class Product {
    private String id;
    private String name;
    private List<String> imagePaths;

    public Product(String id, String name, List<String> imagePaths) {
        this.id = id;
        this.name = name;
        this.imagePaths = imagePaths;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getImagePaths() {
        return imagePaths;
    }
}
