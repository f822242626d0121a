package com.alnoza.stylebaby.view;

import android.view.View;

import com.daimajia.slider.library.Animations.DescriptionAnimation;

/**
 * The slider's description animation, which also calls changeTimer each time a new slide has
 * appeared, so that the host can give each slide its own duration.
 */
public abstract class AutoDescriptionAnimation extends DescriptionAnimation {

    @Override
    public void onNextItemAppear(View view) {
        super.onNextItemAppear(view);
        changeTimer();
    }

    public abstract void changeTimer();
}
