/*
 * Hybrid module in the "hdshop" domain that exposes a logout call to the hybrid engine. The call
 * clears the cached login flag, user info and token, then opens LoginActivity and finishes the
 * calling activity; the activity-result and permission callbacks do nothing.
 */
package com.calvario.shop.hybrid;

import android.content.Intent;

import lib.shared.base.util.cache.CacheUtils;
import lib.shared.base.util.cache.CacheStore;

import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.shop.activity.login.LoginActivity;

@HBDomain(name = "hdshop")
public class LoginHybrid implements IHybrid {

    @HBMethod()
    public void logout(IHdHybridContext iHdHybridContext) {
        // Once IsLogin is false, HDDeviceHelper.getUid returns "" without reading the user info.
        CacheUtils.putBoolean("IsLogin", false);
        CacheStore.getInstance().remove("UserLoginInfo");
        CacheStore.getInstance().remove("JwtToken");
        Intent intent = new Intent(iHdHybridContext.getActivity(), LoginActivity.class);
        // With CLEAR_TOP, an existing LoginActivity in the task is reused, and the activities
        // above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        iHdHybridContext.getActivity().startActivity(intent);
        // Finishing the caller keeps Back from returning to the logged-in page.
        iHdHybridContext.getActivity().finish();
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

    }
}
