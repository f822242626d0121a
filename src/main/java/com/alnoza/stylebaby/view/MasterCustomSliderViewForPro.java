package com.alnoza.stylebaby.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoza.dailyorders.R;
import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

/**
 * One slide: an image of the given height with a title and a subtitle. A GIF is loaded with Glide
 * so that it stays animated; any other image is loaded by BaseSliderView.
 */
public class MasterCustomSliderViewForPro extends BaseSliderView {
    private String title;
    private String subTitle;
    private int height;
    private boolean showText;
    private boolean isGif;

    public MasterCustomSliderViewForPro(Context context, String title, String subTitle, int height, boolean showText, boolean isGif) {
        super(context);
        this.title = title;
        this.subTitle = subTitle;
        this.height = height;
        this.showText = showText;
        this.isGif = isGif;
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_master_slider, null);
        ImageView target = v.findViewById(R.id.daimajia_slider_image);
        target.getLayoutParams().height = height;
        TextView titleTxt = v.findViewById(R.id.sliderTitle);
        TextView subTitleTxt = v.findViewById(R.id.sliderSubTitle);
        titleTxt.setText(title);
        subTitleTxt.setText(subTitle);
        int visibility = showText ? View.VISIBLE : View.GONE;
        titleTxt.setVisibility(visibility);
        subTitleTxt.setVisibility(visibility);
        if (isGif) {
            Glide.with(getContext()).asGif().load(getUrl()).into(target);
            // With no image view, bindEventAndShow only hooks the click.
            bindEventAndShow(v, null);
        } else {
            bindEventAndShow(v, target);
        }
        return v;
    }
}
