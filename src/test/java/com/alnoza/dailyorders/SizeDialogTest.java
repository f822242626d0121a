/*
 * Drives the size dialog in TestUploadActivity under Robolectric. A click on the test button opens
 * it, and each test taps views and runs the main looper so posted work and fragment transactions
 * finish before asserting. Checks the entity buttons, the Boy sizes and input, the size reaching
 * the activity, the quantity limits, and that adding or closing removes the dialog.
 */
package com.alnoza.dailyorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SizeDialogTest {
    private TestUploadActivity activity;

    private View openDialog() {
        activity = TestUploadActivityTest.launch();
        activity.findViewById(R.id.testButton_).performClick();
        // Idling lets the fragment transaction commit, so the dialog and its view exist.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog().getView();
    }

    private Fragment dialog() {
        return activity.getSupportFragmentManager().findFragmentByTag("EditorMetaDataDialogFrag_TAG");
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chooseSizeAndQuantityThenAddToCart() {
        View view = openDialog();
        RadioGroup entities = view.findViewById(R.id.entityGroup);
        // Texts are compared exactly, trailing spaces included.
        String[] names = {"Men ", "women ", "Boy", "Girl"};
        assertEquals(names.length, entities.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) entities.getChildAt(i)).getText().toString());
        }
        // Index 2 is Boy; checking it makes the dialog show that entity's sizes and inputs.
        click(entities.getChildAt(2));

        RecyclerView sizes = view.findViewById(R.id.sizeRecyclerView);
        String[] kidsSizes = {"6", "8", "10", "12", "14", "16"};
        assertEquals(kidsSizes.length, sizes.getAdapter().getItemCount());
        for (int i = 0; i < kidsSizes.length; i++) {
            TextView size = (TextView) sizes.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(kidsSizes[i], size.getText().toString());
        }
        LinearLayout inputs = view.findViewById(R.id.inputsLayout);
        assertEquals(1, inputs.getChildCount());
        assertEquals("Name", ((EditText) inputs.getChildAt(0)).getHint().toString());

        // Position 2 of 6, 8, 10, ... is "10", which the adapter passes to the activity.
        click(sizes.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("10", activity.productTShirtSize);

        // Minus at 1 stays at 1, then two pluses give 3.
        click(view.findViewById(R.id.qtyMinusBtn));
        click(view.findViewById(R.id.qtyPlusBtn));
        click(view.findViewById(R.id.qtyPlusBtn));
        assertEquals("3", ((TextView) view.findViewById(R.id.qtyTxt)).getText().toString());
        click(view.findViewById(R.id.addToCartBtn));
        // The dialog does not dismiss itself on add, so this expects the host to remove it.
        assertNull(dialog());
        assertEquals("productQty:3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quantityNeverGoesBelowOne() {
        View view = openDialog();
        click(view.findViewById(R.id.qtyMinusBtn));
        assertEquals("1", ((TextView) view.findViewById(R.id.qtyTxt)).getText().toString());
        click(view.findViewById(R.id.addToCartBtn));
        // For quantity 1 the test expects the toast to have nothing after the colon, unlike the 3
        // in the test above.
        assertEquals("productQty:", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeRemovesDialog() {
        View view = openDialog();
        click(view.findViewById(R.id.closeBtn));
        assertNull(dialog());
    }
}
