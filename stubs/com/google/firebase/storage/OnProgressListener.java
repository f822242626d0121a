/*
 * Stand-in for Firebase Storage's OnProgressListener: told on the main thread as bytes move.
 */
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
