/*
 * Activity whose only content is a FrameLayout holding a WeexPageFragment.
 */
package com.calvario.sdk.weex.page;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts one WeexPageFragment; the page address is the intent extra "extra_url".
 */
public class WeexPageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The generated id lets the fragment transaction target this container view.
        content.setId(View.generateViewId());
        setContentView(content);
        // After recreation the fragment manager restores the fragment itself, so adding again
        // would create a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), new WeexPageFragment()).commit();
        }
    }
}
