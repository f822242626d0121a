/*
 * Fragment whose button uploads the local images of every product in the cart to Firebase Storage,
 * then builds each product from the returned download URLs. CartUploadTask reads the cart's
 * product ids from a local database in the background. For each product it calls setUpdate, which
 * starts one upload per image through getUploadTask and blocks on a latch until all of them
 * finish. Each upload completes its own TaskCompletionSource with a success or failure record, and
 * setUpdate gathers these into a local-path-to-URL map. The host must implement OnUlListener, or
 * onAttach throws.
 */
package com.alnoza.dailyorders;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoza.stylebaby.api.CreateProduct;
import com.alnoza.stylebaby.api.FBStorageResponseData;
import com.alnoza.stylebaby.dbutils.LocalCartDbHandler;
import com.alnoza.stylebaby.dbutils.Product;
import com.alnoza.stylebaby.dbutils.ProductDbHandler;
import com.alnoza.stylebaby.localcart.CartProductList;
import com.alnoza.utils.MasterLibrary;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link UlFragment.OnUlListener} interface
 * to handle interaction events.
 * Use the {@link UlFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UlFragment extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";

    /**
     * Value of the "param1" argument. It is read in onCreate and stays null when no arguments were
     * set.
     */
    private String mParam1;
    private OnUlListener mListener;

    SharedPreferences sharedPreferences;


    public UlFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment UlFragment.
     */
    public static UlFragment newInstance(String param1) {
        UlFragment fragment = new UlFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reading the argument in onCreate keeps it available after the framework recreates
            // the fragment from its saved arguments.
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    View view;
    Button clickBtn;
    TextView progressTxt;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_test_upload,container,false);
        clickBtn=view.findViewById(R.id.clickBtn);
        progressTxt=view.findViewById(R.id.progressTxt);
        clickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             // Each click starts a new CartUploadTask. The work runs on a background thread
             // because setUpdate blocks while it waits.
             new CartUploadTask().execute();
            }
        });
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getActivity());
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // TestUploadActivity implements this interface. Any other host makes attach fail with a
        // RuntimeException.
        if (context instanceof OnUlListener) {
            mListener = (OnUlListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Released once by the whenAllComplete listener. setUpdate replaces it with a fresh latch on
     * each call.
     */
    private CountDownLatch signal = null;
    // for firebase

    // upload
    private HashMap<String, String> setUpdate(Set<String> imgKeySet) {
        HashMap<String,String> imgMap=null;
        try {
            List<FBStorageResponseData> imgFinalResult= new ArrayList<>();
            boolean isAllFileUploaded=false;
            signal = new CountDownLatch(1); // you need 1 results to do all the work.
            List<TaskCompletionSource<?>> taskCompletionSourceList=new ArrayList<>();
            List<Task<?>> taskList=new ArrayList<>();

            // One completion source is made per path before any upload starts. Their tasks can
            // then be joined by whenAllComplete before results begin to arrive.
            for (String path : imgKeySet) {
                TaskCompletionSource<FBStorageResponseData> completionSource = new TaskCompletionSource<>();
                taskCompletionSourceList.add(completionSource);
                taskList.add(completionSource.getTask());
            }

            // master Continuation wait while every body done
            Tasks.whenAllComplete(taskList).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
                @Override
                public void onComplete(Task<List<Task<?>>> task) {
                    // Each source is completed only with setResult, never with an exception, so
                    // getResult on the inner tasks does not throw. Failures arrive as records
                    // whose status is false.
                    if (task.isSuccessful() && task.getResult()!=null) {
                        for (Task t:task.getResult()) {
                            if(t.getResult() instanceof FBStorageResponseData) {
                                FBStorageResponseData d=(FBStorageResponseData)t.getResult();
                                imgFinalResult.add(d);
                            }
                        }
                    }
                    else if (task.getException() != null) {
                        String strError=task.getException().getMessage();

                    }
                    signal.countDown();// notify the count down latch
                }
            });
            try {
                int index=0;
                for (String filePath : imgKeySet) {
                    // Sources are matched to paths by position. This relies on the unchanged set
                    // iterating in the same order as in the loop that created them.
                    getUploadTask(filePath, (TaskCompletionSource<FBStorageResponseData>) taskCompletionSourceList.get(index));
                    index++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Waits until the whenAllComplete listener counts down, which happens after every
            // source has a result.
            signal.await();// wait for completion
            if(imgFinalResult.size() > 0) {
                isAllFileUploaded=true;
            }
            if (isAllFileUploaded) {
                imgMap =new HashMap<>();
                for (FBStorageResponseData t : imgFinalResult) {
                    // Once any record has a false status, the flag stays false for the rest of the
                    // loop, so a single failure makes the method return null.
                    if(isAllFileUploaded && t.getStatus()){
                        isAllFileUploaded=true;
                    }
                    else
                        isAllFileUploaded=false;
                    imgMap.put(t.getProductPath(),t.getUrl());
                }
            }
            if(isAllFileUploaded)
                return imgMap;

        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
    private void getUploadTask(final String fileLocalPath, final TaskCompletionSource<FBStorageResponseData> taskCompletionSource){

        File imgFile = new File(fileLocalPath);
        // Objects are stored under productImg/ by file name only. Local files with the same name
        // in different folders therefore go to the same storage path.
        String fileName = "productImg/" + imgFile.getName();
        FirebaseStorage storage = FirebaseStorage.getInstance("gs://YOUR_STORAGE_BUCKET/");



        final StorageReference sRef = storage.getReference(fileName);
        StorageMetadata mdata = new StorageMetadata.Builder()
                .setCustomMetadata("name", "Custom Metadata")
                .build();

        UploadTask uploadTask = sRef.putFile(Uri.fromFile(imgFile), mdata);


        // Rethrows an upload failure so the download URL is requested only after a successful
        // upload. The failure then reaches the listener below as an exception.
        Task<Uri> uriTask = uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }

                // Continue with the task to get the download URL

                return sRef.getDownloadUrl();
            }
        });

        uriTask.addOnCompleteListener(new OnCompleteListener<Uri>() {
            @Override
            public void onComplete(Task<Uri> task) {
                FBStorageResponseData result;
                if (task.isSuccessful() && task.getResult()!=null) {
                    String downloadUrlString=task.getResult().toString();
                    Log.e("TAG:","the url is: "+downloadUrlString);
                    // The record keeps the local path, which setUpdate uses as the map key.
                    result = new FBStorageResponseData(true,"",downloadUrlString,"0",fileLocalPath);
                }
                else {
                    // Failures keep the exception's message when there is one, otherwise a generic
                    // retry message.
                    String errorMsg="Please try again";
                    if (task.getException() != null) {
                        errorMsg=task.getException().getMessage();
                    }
                    result = new FBStorageResponseData(false,errorMsg,"","0",fileLocalPath);
                }
                // Always completes the source, on success and on failure alike, so whenAllComplete
                // in setUpdate can finish and release the latch.
                taskCompletionSource.setResult(result);
            }

        });

        uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override

            public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                // The percentage comes from the bytes sent so far over the total. For example, 512
                // of 2048 bytes gives 25.0, shown as "Progress: 25".
                double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                System.out.println("Upload is " + progress + "% done");
                progressTxt.setText(MessageFormat.format("Progress: {0}", (int)progress));
            }
        });

    }

    private class CartUploadTask extends AsyncTask<Integer, Integer, String> {
        ProductDbHandler cartProductDb;
        ProgressDialog pDialog;
        String cartID = "-1";
        LocalCartDbHandler cartDbHandler;
        int cartProductCount = 0;

        /**
         * Runs on the UI thread before doInBackground, so the dialog and database handlers exist
         * before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait..");
            pDialog.show();
            // Tapping outside the dialog does not close it while the upload runs.
            pDialog.setCanceledOnTouchOutside(false);
            try {
                cartDbHandler=new LocalCartDbHandler(getActivity());
                cartProductDb =new ProductDbHandler(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Once the fragment has left its activity, the dialog's window went with it.
            if (isAdded()) {
                pDialog.dismiss();
            }
            super.onPostExecute(result);

        }

        @Override
        protected String doInBackground(Integer... params) {
            try {
                MasterLibrary masterlibrary = new MasterLibrary();
                masterlibrary.isfolderStructureExist(requireActivity());
                cartDbHandler.openToWrite();
                cartID = "" + cartDbHandler.getCartId();
                JSONObject obj = cartDbHandler.getCartProductIds(cartID);
                // The cart database is closed before the product database is opened, so only one
                // is held open at a time.
                cartDbHandler.close();
                if (obj != null) {
                    JSONArray jsonArray = obj.getJSONArray("productIds");
                    cartProductCount = jsonArray.length();
                    StringBuilder productIds = new StringBuilder();
                    if (jsonArray.length() > 0) {
                        // Joins the ids with commas and no trailing comma. For example, ids 12, 7
                        // and 30 become "12,7,30".
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (i < jsonArray.length() - 1) {
                                productIds.append(jsonArray.getString(i)).append(",");
                            } else {
                                productIds.append(jsonArray.getString(i));
                            }
                        }
                        cartProductDb.openToRead();
                        boolean isResult = cartProductDb.getProductList(productIds.toString());
                        if (isResult) {
                            // Iterates the shared CartProductList.ITEMS after getProductList
                            // reports success.
                            for (Product product : CartProductList.ITEMS) {
                                    // Each product has its own try, so one failed upload or build
                                    // does not stop the remaining products.
                                    try {
                                        CreateProduct createProduct = new CreateProduct(getActivity());

                                        Set<String> imgKeySet=createProduct.getImageUrlToUpload(product);
                                        HashMap<String,String> imgMap=new HashMap<>();

                                        // Without images the map stays empty, and the product is
                                        // built with that empty map. A null from setUpdate means
                                        // some upload failed, and the product is skipped.
                                        if(imgKeySet.size() >0)
                                            imgMap = setUpdate(imgKeySet);
                                        if(imgMap!=null) {
                                            Log.e("TAG:","Priview url: "+createProduct.createProductM(product, imgMap).getUrl());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            }

                            cartProductDb.close();
                            return "OK";
                        } else {
                            cartProductDb.close();
                            return "EMPTY";
                        }
                    } else {
                        return "EMPTY";
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnUlListener {
    }
}
