/*
 * Builds a test screen with an auto-advancing image banner, a GIF preview, a count-up timer shown
 * on a button, and an embedded UlFragment for uploads. onCreate reads the display size first
 * because the banner height is derived from it. It then builds the banner, whose per-slide
 * durations come from the shared list of Homescreen entries through getCTimer. The button opens a
 * size-and-name metadata dialog. That dialog and the size adapter report back through
 * dialogStartAddToCart and setWFSize, which store the chosen quantity and size in fields, and
 * onDestroy cancels the one-second Timer that showSliderBanner starts.
 */
package com.alnoza.dailyorders;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.alnoza.stylebaby.adapter.HorizontalWFSizeAdapter;
import com.alnoza.stylebaby.masterutils.MEditorLibrary;
import com.alnoza.stylebaby.sdkmodelpojo.MetadataEntity;
import com.alnoza.stylebaby.sdkmodelpojo.OfferImgEntity;
import com.alnoza.stylebaby.view.AutoDescriptionAnimation;
import com.alnoza.stylebaby.view.EditorMetaDataDialogFrag;
import com.alnoza.stylebaby.view.MasterCustomSliderViewForPro;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestUploadActivity extends AppCompatActivity implements UlFragment.OnUlListener, EditorMetaDataDialogFrag.EditorMetaDataDialogFragListener, HorizontalWFSizeAdapter.HorizontalWFSizeInterface {

    /**
     * Display size in pixels, filled in onCreate before the banner is built, since
     * bannerImageHeight is taken from screenHeight.
     */
    int screenWidth = 0;
    int screenHeight = 0;
    int bannerImageHeight=0;
    /**
     * Entries currently in the banner. getCTimer indexes into this same list, so slide positions
     * and list positions must stay aligned.
     */
    ArrayList<Homescreen> list =new ArrayList<>();
    private Timer timer;
    /**
     * Ticks left in the button countdown. It starts at 120 and drops by one per second until it
     * reaches 0.
     */
    private int time = 120;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_upload);

        testButton = findViewById(R.id.testButton_);
        testButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The click opens the metadata dialog. Its results come back through the
                // dialogStartAddToCart callbacks below.
                showConfigMetadataDialog();
            }
        });

        editorLibrary = new MEditorLibrary(TestUploadActivity.this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Must follow the metrics read, because showSliderBanner uses screenHeight. With the
        // default of 0, the banner and indicator would get zero height.
        showSliderBanner();
        testGifLoad();
        // On re-creation the framework restores the UlFragment already added.
        if (savedInstanceState == null) {
            startLoading();
        }

    }
    void testGifLoad(){

        ImageView gifTestImageView=findViewById(R.id.gifTestImageView);
        // A failed load shows the stub drawable. DATA caching keeps the downloaded source bytes on
        // disk rather than decoded frames.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.ic_stub)
                .diskCacheStrategy(DiskCacheStrategy.DATA);

        Glide.with(this)
                .asGif()
                .load("http://media-host.example/media/json/test-products/image-temp/30250.gif")
                .apply(options)
                .into(gifTestImageView);
    }
    void showSliderBanner() {
        SliderLayout bannerSlider = findViewById(R.id.hs_slider);
        // The banner takes 40% of the screen height. For example, a 2000 px tall display gives 800
        // px, and the indicator below gets 10% of that, 80 px.
        bannerImageHeight=(int) (screenHeight * 0.4);
        if(bannerSlider!=null) {
            // The list is cleared before refilling, so a second call does not duplicate entries.
            if(list.size() > 0){
                list.clear();
            }

            list.addAll(getHomeScreenNew());
            PagerIndicator customIndicator=findViewById(R.id.hs_custom_indicator);
            customIndicator.getLayoutParams().height=(int)( bannerImageHeight * 0.1);
            for (Homescreen name : list) {
                // The first text argument joins the entry's ctimer digits and its title, for
                // example "3000Take Selfie". The last flag is true only when the image type read
                // from the URL is "gif", ignoring case.
                MasterCustomSliderViewForPro textSliderView = new MasterCustomSliderViewForPro(this,name.ctimer+name.title,name.subTitle,bannerImageHeight, true,editorLibrary.getImageTypeFromUrl(name.imageUrl).equalsIgnoreCase("gif"));
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // The slide's bundle holds the entry under "Editing", put there below
                        // before the slide is added. The click shows that entry's toString as a
                        // toast.
                        Bundle b=slider.getBundle();
                        Homescreen editData=(Homescreen) b.getSerializable("Editing");
                        Toast.makeText(TestUploadActivity.this,editData.toString(),Toast.LENGTH_SHORT).show();
                    }
                });

                textSliderView.image(name.imageUrl)
                        .setScaleType(BaseSliderView.ScaleType.Fit);
                //  add your extra information
                Bundle b= new Bundle();
                b.putSerializable("Editing",name);
                textSliderView.bundle(b);

                bannerSlider.addSlider(textSliderView);
            }

            bannerSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            bannerSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);


            // for change timer
            bannerSlider.setCustomAnimation(new AutoDescriptionAnimation() {
                @Override
                public void changeTimer() {
                    int currentPosition = bannerSlider.getCurrentPosition();
                    bannerSlider.setDuration(getCTimer(currentPosition));
                }
            });


            bannerSlider.setCustomIndicator(customIndicator);
            bannerSlider.setDuration(3000);
            // Starts the button countdown only when the slider view exists.
            startTimer();
        }

    }

    /**
     * Returns the display time in ms for a slide. Out-of-range positions fall back to entry 0; for
     * example, position 4 with four entries gives 3000. If the list is empty, get(0) throws, the
     * exception is caught, and the 2000 ms default is returned.
     */
    private long getCTimer(int currentPosition) {
        long t=2000; // default
        try {
            if(currentPosition >=list.size() || currentPosition < 0)
                currentPosition=0; // fix index problem

            Homescreen h=list.get(currentPosition);
            t=h.ctimer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    Button testButton;
    MEditorLibrary editorLibrary;
    /**
     * Fires once a second on the Timer's background thread and posts the button update to the UI
     * thread, since views may only be touched there.
     */
    public void startTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                TestUploadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button shows elapsed seconds, 120 minus the remaining ticks: "Timer
                        // :0" on the first tick up to "Timer :119" on the 120th. After that, each
                        // tick writes "Timer :120" and then replaces it with "Button".
                        testButton.setText(String.format(Locale.getDefault(), "Timer :%d", (120 - time)));
                        if(time>0){
                            time--;
                        }
                        else {
                            testButton.setText("Button");
                        }
                    }
                });
            }
        };
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating task so it no longer posts button updates once the activity is
        // destroyed.
        timer.cancel();
    }
    /**
     * One banner slide: image URL, two text lines, and the slide's display time in ms. It is
     * Serializable so it can travel in the slide's Bundle under "Editing".
     */
    private class Homescreen implements Serializable {
        Homescreen(String imageUrl, String title, String subTitle,long ctimer){
            this.imageUrl=imageUrl;
            this.title=title;
            this.subTitle=subTitle;
            this.ctimer=ctimer; // in milliseconds
        }
        String getImageUrl() {
            return imageUrl;
        }
        String getTitle() {
            return title;
        }
        String getSubTitle() {
            return subTitle;
        }
        @Override
        public String toString() {
            return "Homescreen{" +
                    ", title='" + title + '\'' +
                    ", subTitle='" + subTitle + '\'' +
                    "imageUrl='" + imageUrl + '\'' +
                    '}';
        }

        String imageUrl;
        String title;
        String subTitle;
        long ctimer;
    }
    /**
     * Three-entry banner data with display times of 2, 4 and 8 seconds.
     */
    ArrayList<Homescreen> getHomeScreen(){
        ArrayList<Homescreen> list=new ArrayList<>();

        list.add(new Homescreen("http://media-host.example/media/json/test-products/image-temp/gear_moment_giff.gif" ,"Take Selfie","Take your selfie using application in-built \ncamera or select your picture from photo gallery",2000));
        list.add(new Homescreen("http://media-host.example/media/json/test-products/image-temp/adds_gif_panda.gif", "Select your phone","Select your phone by picking your\nphone brand name and the phone model name",4000));
        list.add(new Homescreen("http://media-host.example/media/json/test-products/image-temp/cloud_to_device.gif" ,"Apply fileters","Apply provided filters on your image \nto enhance your picture" ,8000));

        return list;
    }
    /**
     * The banner data used by showSliderBanner: four entries shown for 3, 10, 3 and 20 seconds.
     * The second entry is a GIF, so its slide gets the gif flag.
     */
    ArrayList<Homescreen> getHomeScreenNew(){
        ArrayList<Homescreen> list=new ArrayList<>();
        list.add(new Homescreen("http://images-host.example/mobileapp/home_screen_img/1.jpg" ,"Take Selfie","Take your selfie using application in-built \ncamera or select your picture from photo gallery",3000));
        list.add(new Homescreen("http://media-host.example/media/json/test-products/image-temp/30250.gif", "Select your phone","Select your phone by picking your\nphone brand name and the phone model name",10000));

        list.add(new Homescreen("http://images-host.example/mobileapp/home_screen_img/3.jpg" ,"Apply fileters","Apply provided filters on your image \nto enhance your picture" ,3000));
        list.add(new Homescreen("http://images-host.example/mobileapp/home_screen_img/4.jpg", "Make Case","Make phone case from your picture and \nshare with your friends, \nyou can also purchase your phone case" ,20000));

        return list;
    }

    /**
     * Builds four offer entries, repeating ids 1 and 2 as two pairs, and a two-column grid layout
     * manager. Both stay local to this method.
     */
    void setRcyView(){
        ArrayList<OfferImgEntity> list = new ArrayList<>();
        list.add(new OfferImgEntity(1,"http://images-host.example/mobileapp/home_screen_img/phonecase-buy5.webp",
                "BOGO", true, ""));
        list.add(new OfferImgEntity(2,"http://images-host.example/mobileapp/home_screen_img/phonecase-buy10.webp",
                "BTGT", true, ""));
        list.add(new OfferImgEntity(1,"http://images-host.example/mobileapp/home_screen_img/phonecase-buy5.webp",
                "BOGO", true, ""));
        list.add(new OfferImgEntity(2,"http://images-host.example/mobileapp/home_screen_img/phonecase-buy10.webp",
                "BTGT", true, ""));

        int columns = 2;
        GridLayoutManager manager = new GridLayoutManager(TestUploadActivity.this, columns);

    }
    void startLoading(){
        // Places the upload fragment in the relativeLayout4 container with an empty parameter.
        // onCreate calls this only on first creation.
        UlFragment ulFragment = UlFragment.newInstance("");
        getSupportFragmentManager().beginTransaction()
                .add(R.id.relativeLayout4, ulFragment).commit();
    }
    void startTestFrag(){
        final FragmentManager fm = getSupportFragmentManager();
        // Any dialog already under this tag is removed first, so showing again does not stack a
        // second copy.
        Fragment previousDialog = fm.findFragmentByTag("fragment_edit_name");

        if (previousDialog!=null){
            fm.beginTransaction().remove(previousDialog).commit();
        }
        TestFrag testFrag = TestFrag.newInstance();
        testFrag.show(fm, "fragment_edit_name");
    }

    /**
     * Callback required by an implemented listener interface. It does nothing here.
     */
    @Override
    public void closeDialogListener() {

    }

    private void showConfigMetadataDialog() {
        try {
            ArrayList<MetadataEntity> list=new ArrayList<>();
            JSONArray wOpnsArray= new JSONArray();
            JSONArray tOpnsArray= new JSONArray();
            // Adult size options, seven values from XS to XXXL, used by the Men and women entries.
            tOpnsArray.put("XS");
            tOpnsArray.put("S");
            tOpnsArray.put("M");
            tOpnsArray.put("L");
            tOpnsArray.put("XL");
            tOpnsArray.put("XXL");
            tOpnsArray.put("XXXL");
            JSONArray kidsOpnsArray= new JSONArray();
            // Kids size options, six even values from 6 to 16, used by the Boy and Girl entries.
            kidsOpnsArray.put("6");
            kidsOpnsArray.put("8");
            kidsOpnsArray.put("10");
            kidsOpnsArray.put("12");
            kidsOpnsArray.put("14");
            kidsOpnsArray.put("16");

            for (int i=1;i<=100;i++) {
                wOpnsArray.put(i);
            }
            JSONObject inputObj =new JSONObject();
            // Describes one text input labelled Name. Each entry below receives it as a JSON
            // string inside menArray.
            inputObj.put("nameOfView","edit_name_1_5_40_3");
            inputObj.put("inputLabel","Name");
            inputObj.put("type","1");

            JSONArray menArray = new JSONArray();
            menArray.put(inputObj);

            JSONObject nameInputObj= new JSONObject();
            nameInputObj.put("nameOfView","edit_name_1_5_40_3");
            nameInputObj.put("inputLabel","Team Name");
            nameInputObj.put("type","1");

            JSONArray nameArray= new JSONArray();
            nameArray.put(nameInputObj);

            // Options and inputs are passed to MetadataEntity as JSON text, not as arrays.
            list.add(new MetadataEntity("Men ",0,tOpnsArray.toString(),"0",menArray.toString(),"1","NA", "", null,null,null));
            list.add(new MetadataEntity("women ",0,tOpnsArray.toString(),"0",menArray.toString(),"1","NA", "", null,null,null));
            list.add(new MetadataEntity("Boy",0,kidsOpnsArray.toString(),"0",menArray.toString(),"1","NA", "", null,null,null));
            list.add(new MetadataEntity("Girl",0,kidsOpnsArray.toString(),"0",menArray.toString(),"1","NA", "", null,null,null));

            final FragmentManager fm = getSupportFragmentManager();

            // The same tag is searched for again in dialogStartAddToCart, which closes the dialog
            // when a choice comes back.
            Fragment previousDialog = fm.findFragmentByTag("EditorMetaDataDialogFrag_TAG");

            if (previousDialog!=null){
                fm.beginTransaction().remove(previousDialog).commit();
            }
            EditorMetaDataDialogFrag metaDataDialog =EditorMetaDataDialogFrag.newInstance(list,"",false);
            metaDataDialog.show(fm, "EditorMetaDataDialogFrag_TAG");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TestUploadActivity.this,"Sorry, Please try again",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void dialogStartAddToCart(JSONArray wfJSON_priorty) {

    }

    String productQty="";
    String productTShirtSize="";
    @Override
    public void dialogStartAddToCart(MetadataEntity entity, int count, String str) {
        try {

            final FragmentManager fm = getSupportFragmentManager();
            // The reporting dialog is closed first, through the tag it was shown under.
            Fragment previousDialog = fm.findFragmentByTag("EditorMetaDataDialogFrag_TAG");

            if (previousDialog!=null){
                fm.beginTransaction().remove(previousDialog).commit();
            }
            // A quantity is kept only above one. For example, count 3 stores "3", while count 1 or
            // 0 stores an empty string.
            if(count>1)
                productQty=""+count;
            else
                productQty="";
            Toast.makeText(TestUploadActivity.this,"productQty:"+productQty,Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TestUploadActivity.this,"Sorry, Please try again",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setWFSize(String size) {
        // Called by the size adapter and stores the chosen size as is.
        this.productTShirtSize=size;
    }
}
