/*
 * Callbacks a page-call class implements for activity results and permission answers.
 */
package com.calvario.sdk.hybridengine.base;

import android.content.Intent;

public interface IHybrid {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
