/*
 * Holds one offer image record: id, image URL, title, active flag and link, set once through the
 * constructor and with no getters.
 */
package com.alnoza.stylebaby.sdkmodelpojo;

public class OfferImgEntity {
    private int id;
    private String imageUrl;
    private String title;
    private boolean active;
    private String link;

    public OfferImgEntity(int id, String imageUrl, String title, boolean active, String link) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.title = title;
        this.active = active;
        this.link = link;
    }
}
