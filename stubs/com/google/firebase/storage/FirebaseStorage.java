/*
 * Stand-in for Firebase Storage, which no registry here serves. A bucket is a folder named after
 * it in java.io.tmpdir, and each object a file under that folder.
 */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {
    private final File bucketFolder;

    private FirebaseStorage(File bucketFolder) {
        this.bucketFolder = bucketFolder;
    }

    /**
     * @param url the bucket's address, e.g. gs://my-bucket/
     */
    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage(new File(System.getProperty("java.io.tmpdir"), Uri.parse(url).getAuthority()));
    }

    public StorageReference getReference(String path) {
        return new StorageReference(new File(bucketFolder, path));
    }
}
