package com.alnoza.stylebaby.api;

/**
 * The outcome of one upload to Firebase Storage: whether it worked, the message of a failure, the
 * download URL, a code and the path that was uploaded (an image's local path, or a product's
 * object path).
 */
public class FBStorageResponseData {
    private boolean status;
    private String message;
    private String url;
    private String code;
    private String productPath;

    public FBStorageResponseData(boolean status, String message, String url, String code, String productPath) {
        this.status = status;
        this.message = message;
        this.url = url;
        this.code = code;
        this.productPath = productPath;
    }

    public boolean getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getProductPath() {
        return productPath;
    }
}
