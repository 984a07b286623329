/*
 * Fragment base class that carries a reference to its hosting HDBaseActivity, which can be set and
 * read through the public field or its getter and setter pair.
 */
package com.calvario.shop.base;

import androidx.fragment.app.Fragment;

import com.calvario.sdk.ui.activity.HDBaseActivity;

public class BaseFragment extends Fragment {

    public HDBaseActivity attachActivity;

    public HDBaseActivity getAttachActivity() {
        return attachActivity;
    }

    public void setAttachActivity(HDBaseActivity attachActivity) {
        this.attachActivity = attachActivity;
    }
}
