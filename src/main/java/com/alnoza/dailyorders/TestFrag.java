/*
 * A DialogFragment subclass that adds nothing; newInstance builds one without arguments.
 */
package com.alnoza.dailyorders;

import androidx.fragment.app.DialogFragment;

public class TestFrag extends DialogFragment {

    public static TestFrag newInstance() {
        return new TestFrag();
    }
}
