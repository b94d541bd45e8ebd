/*
 * Checks a minimal fragment subclass under Robolectric: its layout and argument-driven setup, the
 * loading dialog it shows and hides, and a runnable it posts to the main looper.
 */
package com.peldadex.btcomlib.bases.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.peldadex.btcomlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Uses a platform list-item layout, so the test needs no layout of its own. initData fills the
     * row's text view from the "text" argument, which the test sets before adding the fragment.
     */
    public static class TextFragment extends BaseFragment {
        String shown;

        @Override
        protected int setLayoutResouceId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initData(Bundle arguments) {
            TextView text = findViewById(android.R.id.text1);
            text.setText(arguments.getString("text"));
        }
    }

    @Test
    public void showsLayoutLoadingDialogAndRunsWhatItPosts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final TextFragment fragment = new TextFragment();
        Bundle args = new Bundle();
        args.putString("text", "hello");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists and initData has
        // filled it by the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("hello", ((TextView) fragment.getView().findViewById(android.R.id.text1)).getText().toString());

        fragment.showLoadingDialog("Loading");
        // Takes the dialog from Robolectric's record of the most recently created dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Loading", ((TextView) dialog.findViewById(R.id.lib_loading_tip)).getText().toString());
        fragment.dissLoadingDialog();
        assertFalse(dialog.isShowing());

        fragment.post(new Runnable() {
            @Override
            public void run() {
                fragment.shown = "posted";
            }
        });
        // Posted work runs only when the paused main looper is idled, so the field is checked
        // after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("posted", fragment.shown);
    }
}
