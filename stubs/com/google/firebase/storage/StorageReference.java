/*
 * Stand-in for Firebase Storage's StorageReference: one object, kept as a file in its bucket's
 * folder (see FirebaseStorage).
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class StorageReference {
    private final File objectFile;

    StorageReference(File objectFile) {
        this.objectFile = objectFile;
    }

    public UploadTask putFile(final Uri uri, StorageMetadata metadata) {
        return new UploadTask(new Callable<InputStream>() {
            @Override
            public InputStream call() throws Exception {
                return new FileInputStream(uri.getPath());
            }
        }, new File(uri.getPath()).length(), objectFile);
    }

    public UploadTask putBytes(final byte[] bytes) {
        return new UploadTask(new Callable<InputStream>() {
            @Override
            public InputStream call() {
                return new ByteArrayInputStream(bytes);
            }
        }, bytes.length, objectFile);
    }

    /**
     * Gives the stored file's URI, or fails when there is no such object.
     */
    public Task<Uri> getDownloadUrl() {
        if (!objectFile.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at " + objectFile));
        }
        return Tasks.forResult(Uri.fromFile(objectFile));
    }
}
