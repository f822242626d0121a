/*
 * Tests TestUploadActivity under Robolectric: its slider of four slides and indicator, slide
 * clicks, per-slide durations, the GIF preview's fallback image, the button's once-a-second timer
 * label, cleanup on recreation and the replacement of the test dialog. launch and sliderAdapter
 * are shared with SizeDialogTest. Tests that wait on background work poll with short sleeps and
 * idle the main looper each time, so posted results are applied.
 */
package com.alnoza.dailyorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TestUploadActivityTest {

    static TestUploadActivity launch() {
        // setup runs create, start, resume and visible; idling then runs the work those steps
        // posted.
        TestUploadActivity activity = Robolectric.buildActivity(TestUploadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static SliderAdapter sliderAdapter(TestUploadActivity activity) {
        // The slider keeps its adapter in a private field, read here by reflection.
        return ReflectionHelpers.getField(activity.findViewById(R.id.hs_slider), "mSliderAdapter");
    }

    @Test
    public void startShowsFourSlidesAndIndicator() {
        TestUploadActivity activity = launch();
        SliderAdapter adapter = sliderAdapter(activity);
        // Each title starts with the number that slideChangeSetsThatSlidesDuration expects as that
        // slide's duration.
        String[] titles = {"3000Take Selfie", "10000Select your phone", "3000Apply fileters", "20000Make Case"};
        assertEquals(titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            View slide = adapter.getSliderView(i).getView();
            assertEquals(titles[i], ((TextView) slide.findViewById(R.id.sliderTitle)).getText().toString());
        }
        View last = adapter.getSliderView(3).getView();
        assertTrue(((TextView) last.findViewById(R.id.sliderSubTitle)).getText().toString().startsWith("Make phone case"));
        // The banner is 40% of the screen height and the indicator 10% of that, both truncated: a
        // 1000-pixel screen gives 400 and 40.
        int bannerHeight = (int) (activity.screenHeight * 0.4);
        assertEquals((int) (bannerHeight * 0.1), activity.findViewById(R.id.hs_custom_indicator).getLayoutParams().height);
    }

    @Test
    public void slideClickToastsItsHomescreen() {
        TestUploadActivity activity = launch();
        // Slide 1 is the GIF slide, whose image Glide loads; its click is still hooked.
        sliderAdapter(activity).getSliderView(1).getView().performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("title='Select your phone'"));
    }

    @Test
    public void slideChangeSetsThatSlidesDuration() {
        TestUploadActivity activity = launch();
        SliderLayout slider = activity.findViewById(R.id.hs_slider);
        // Stopping auto cycle keeps the timer from moving slides during the loop, so only
        // moveNextPosition changes them.
        slider.stopAutoCycle();
        // Starts from slide 0 without animation, so the loop checks slides 1 to 3.
        slider.setCurrentPosition(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        long[] ctimers = {3000, 10000, 3000, 20000};
        for (int position = 1; position < ctimers.length; position++) {
            // One page on, so the new page is already laid out and appears at once.
            slider.moveNextPosition(false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(position, slider.getCurrentPosition());
            // Reads the slider's private duration, which should match the slide just shown, e.g.
            // 10000 after moving to slide 1.
            assertEquals(ctimers[position], (long) ReflectionHelpers.getField(slider, "mSliderDuration"));
        }
    }

    @Test
    public void gifPreviewShowsStubWhenHostIsUnreachable() throws Exception {
        TestUploadActivity activity = launch();
        ImageView gif = activity.findViewById(R.id.gifTestImageView);
        // The load finishes in the background, so this polls up to 100 times at 100 ms, about 10
        // seconds, until a drawable appears.
        for (int i = 0; i < 100 && gif.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(gif.getDrawable());
        assertEquals(R.drawable.ic_stub, shadowOf(gif.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timerButtonCountsUpEachSecond() throws Exception {
        // Only create runs here, so the watcher is attached before start and catches the first
        // label.
        ActivityController<TestUploadActivity> controller = Robolectric.buildActivity(TestUploadActivity.class).create();
        Button button = controller.get().findViewById(R.id.testButton_);
        final List<String> labels = new ArrayList<>();
        button.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                labels.add(s.toString());
            }
        });
        controller.start().resume().visible();
        // Polls up to 40 times at 100 ms, about 4 seconds, for two label changes.
        for (int i = 0; i < 40 && labels.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Timer :0", labels.get(0));
        assertEquals("Timer :1", labels.get(1));
    }

    @Test
    public void recreatingStopsOldTimerAndKeepsOneUploadFragment() throws Exception {
        ActivityController<TestUploadActivity> controller = Robolectric.buildActivity(TestUploadActivity.class).setup();
        // Keeps the first activity's button to see whether its timer still runs after recreation.
        Button oldButton = controller.get().findViewById(R.id.testButton_);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        String label = oldButton.getText().toString();
        // 1.5 seconds covers at least one one-second tick, so an unchanged label means the old
        // timer stopped.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, oldButton.getText().toString());
        int count = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UlFragment) {
                count++;
            }
        }
        // Recreation must leave exactly one UlFragment in the new activity's fragment manager.
        assertEquals(1, count);
    }

    @Test
    public void startTestFragKeepsOneDialog() {
        TestUploadActivity activity = launch();
        activity.startTestFrag();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment first = activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        assertTrue(first instanceof TestFrag);
        activity.startTestFrag();
        shadowOf(Looper.getMainLooper()).idle();
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if ("fragment_edit_name".equals(fragment.getTag())) {
                count++;
            }
        }
        assertEquals(1, count);
        // The second call replaces the first dialog with a new instance instead of adding another.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment_edit_name") != first);
    }
}
