/*
 * Fragment that finds its container in its root view. Once the view exists, it binds the activity
 * and then calls init. When the view goes, it releases the container.
 */
package com.calvario.sdk.weex.page;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvario.sdk.weex.R;
import com.calvario.sdk.weex.container.AbsWeexContainer;
import com.calvario.sdk.weex.fragment.AbsWeexFragment;

/**
 * The page fragment: its container is the WeexPageContainer of fragment_weex.
 */
public class WeexPageFragment extends AbsWeexFragment {

    @Override
    public AbsWeexContainer getContainer() {
        // Null while there is no root view, so callers must check before using the container.
        return rootView == null ? null : rootView.findViewById(R.id.weex_container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setAttachActivity runs before init, so the attached activity is already in place when
        // init runs.
        setAttachActivity(getActivity());
        init();
    }

    @Override
    public void onDestroyView() {
        // Released before the view is torn down; skipped when no container was found.
        if (getContainer() != null) getContainer().release();
        super.onDestroyView();
    }
}
