package com.alnoza.stylebaby.api;

import android.content.Context;
import android.net.Uri;

import com.alnoza.stylebaby.dbutils.Product;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a product in the storage bucket that UlFragment uploads its images to.
 */
public class CreateProduct {
    public CreateProduct(Context context) {
    }

    /**
     * Returns the product's image paths that are still to upload, those that are not already
     * http(s) URLs, in order.
     */
    public Set<String> getImageUrlToUpload(Product product) {
        Set<String> paths = new LinkedHashSet<>();
        for (String path : product.getImagePaths()) {
            if (!path.startsWith("http://") && !path.startsWith("https://")) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * Writes the product as JSON, its local image paths replaced by their uploaded URLs, to
     * product/&lt;id&gt;.json and waits for it, so it must run off the main thread. The result's url
     * is the object's download URL.
     */
    public FBStorageResponseData createProductM(Product product, HashMap<String, String> localPathToUrl) {
        String path = "product/" + product.getId() + ".json";
        try {
            JSONArray images = new JSONArray();
            for (String imagePath : product.getImagePaths()) {
                String url = localPathToUrl.get(imagePath);
                images.put(url != null ? url : imagePath);
            }
            JSONObject json = new JSONObject();
            json.put("id", product.getId());
            json.put("name", product.getName());
            json.put("images", images);

            final StorageReference sRef = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET/").getReference(path);
            UploadTask uploadTask = sRef.putBytes(json.toString().getBytes(StandardCharsets.UTF_8));
            Uri uri = Tasks.await(uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return sRef.getDownloadUrl();
                }
            }));
            return new FBStorageResponseData(true, "", uri.toString(), "0", path);
        } catch (Exception e) {
            e.printStackTrace();
            return new FBStorageResponseData(false, e.getMessage(), "", "0", path);
        }
    }
}
