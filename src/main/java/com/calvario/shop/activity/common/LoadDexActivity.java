/*
 * Shows the splash layout while a background task installs MultiDex for the application and stores
 * the manifest's SHA1-Digest attribute for classes2.dex under DEX2_SHA1_KEY through SpUtil, then
 * closes the screen and ends the process.
 */
package com.calvario.shop.activity.common;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import lib.shared.base.util.ComponentUtils;
import common.core.base.util.SpUtil;

import com.calvario.shop.R;

public class LoadDexActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        new DexLoadTask().execute();
    }

    /**
     * Back presses are swallowed, so the screen cannot be left while the task runs.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    public class DexLoadTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            // An exception from either step is dropped, and null is still returned, so
            // onPostExecute runs either way.
            try {
                MultiDex.install(LoadDexActivity.this.getApplication());
                SpUtil.put(LoadDexActivity.this.getApplication(), "DEX2_SHA1_KEY", ComponentUtils.getManifestAttribute(LoadDexActivity.this.getApplication(), "classes2.dex", "SHA1-Digest"));
            } catch (Exception e) {
                // ignore
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            finish();
            overridePendingTransition(R.anim.null_anim, R.anim.null_anim);

            // Reached after every run of the task, failed or not; exit ends the whole process
            // right after the closing transition is requested.
            System.exit(0);
        }
    }
}
