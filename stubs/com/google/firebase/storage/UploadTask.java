/*
 * Stand-in for Firebase Storage's UploadTask: copies the bytes into the object's file in chunks off
 * the main thread, reports progress on the main thread and completes through play-services-tasks.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UploadTask {
    private static final int CHUNK_SIZE = 8192;

    private final TaskCompletionSource<TaskSnapshot> completionSource = new TaskCompletionSource<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Touched on the main thread only.
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();
    private TaskSnapshot latestSnapshot;

    /**
     * Unlike Firebase, whose uploads can be paused or cancelled, this stub copies on a plain
     * thread started by the constructor that nothing can stop.
     */
    UploadTask(final Callable<InputStream> source, final long totalByteCount, final File objectFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = source.call();
                    long transferred = 0;
                    try {
                        objectFile.getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(objectFile);
                        try {
                            byte[] buffer = new byte[CHUNK_SIZE];
                            int count;
                            while ((count = in.read(buffer)) > 0) {
                                out.write(buffer, 0, count);
                                transferred += count;
                                publish(new TaskSnapshot(transferred, totalByteCount));
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                    completionSource.setResult(new TaskSnapshot(transferred, totalByteCount));
                } catch (Exception e) {
                    completionSource.setException(e);
                }
            }
        }).start();
    }

    private void publish(final TaskSnapshot snapshot) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                latestSnapshot = snapshot;
                for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                    listener.onProgress(snapshot);
                }
            }
        });
    }

    /**
     * Adds a listener; one added after bytes have moved is told of the latest snapshot at once.
     */
    public UploadTask addOnProgressListener(final OnProgressListener<? super TaskSnapshot> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressListeners.add(listener);
                if (latestSnapshot != null) {
                    listener.onProgress(latestSnapshot);
                }
            }
        });
        return this;
    }

    public <ContinuationResultT> Task<ContinuationResultT> continueWithTask(
            Continuation<TaskSnapshot, Task<ContinuationResultT>> continuation) {
        return completionSource.getTask().continueWithTask(continuation);
    }

    /**
     * Carries only the two byte counts, whereas Firebase's snapshot also gives the task, metadata
     * and storage reference.
     */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
