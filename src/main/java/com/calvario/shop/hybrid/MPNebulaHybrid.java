/*
 * Hybrid methods in the "hdshop" domain that let page scripts toggle back-press handling and query
 * or drive the WebView of the top Nebula H5 page. Each method builds a small JSON object and
 * reports it through onSuccess; any exception reports onFail(-1, "error") instead. The WebView
 * methods look up H5Service on every call, and they treat a missing page or WebView as nothing to
 * do rather than as an error.
 */
package com.calvario.shop.hybrid;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Utils;
import com.calvario.sdk.hybridengine.annotation.HBDomain;
import com.calvario.sdk.hybridengine.annotation.HBMethod;
import com.calvario.sdk.hybridengine.base.IHdHybridContext;
import com.calvario.sdk.hybridengine.base.IHybrid;
import com.calvario.sdk.ui.activity.HDBaseActivity;
import com.calvario.shop.model.HDNebulaParams;

@HBDomain(name = "hdshop")
public class MPNebulaHybrid implements IHybrid {

    /**
     * The params are parsed into HDNebulaParams. If they yield no object, dereferencing it throws
     * and the call fails with -1.
     */
    @HBMethod()
    public void needBackPress(IHdHybridContext iHdHybridContext) {
        try {
            HDNebulaParams hdNebulaParams = JSON.parseObject(iHdHybridContext.getParams(), HDNebulaParams.class);
            // The flag is set only when the host is an HDBaseActivity. The requested value is
            // still echoed when it is not.
            if (iHdHybridContext.getActivity() instanceof HDBaseActivity) {
                ((HDBaseActivity) iHdHybridContext.getActivity()).setNeedBackPress(hdNebulaParams.needBackPress);
            }
            JSONObject resultObject = new JSONObject();
            resultObject.put("needBackPress", hdNebulaParams.needBackPress);
            iHdHybridContext.onSuccess(resultObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            iHdHybridContext.onFail(-1, "error");
        }
    }

    @HBMethod()
    public void webCanGoBack(IHdHybridContext iHdHybridContext) {
        try {
            JSONObject resultObject = new JSONObject();
            // If no H5Service is found, calling getTopH5Page on null throws, and the call reports
            // onFail.
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            H5Page page = h5Service.getTopH5Page();
            // This stays false when there is no top page or it has no WebView.
            boolean canGoBack = false;
            if (page != null && page.getWebView() != null) {
                canGoBack = page.getWebView().canGoBack();
            }
            resultObject.put("canGoBack", canGoBack);
            iHdHybridContext.onSuccess(resultObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            iHdHybridContext.onFail(-1, "error");
        }
    }


    @HBMethod()
    public void webCanGoForward(IHdHybridContext iHdHybridContext) {
        try {
            JSONObject resultObject = new JSONObject();
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            H5Page page = h5Service.getTopH5Page();
            // This follows the same rule as webCanGoBack: it stays false without a page or
            // WebView.
            boolean canGoForward = false;
            if (page != null && page.getWebView() != null) {
                canGoForward = page.getWebView().canGoForward();
            }
            resultObject.put("canGoForward", canGoForward);
            iHdHybridContext.onSuccess(resultObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            iHdHybridContext.onFail(-1, "error");
        }

    }

    /**
     * The call reports {"goBack":true} even when no page or WebView was found, so true means no
     * exception occurred, not that navigation happened.
     */
    @HBMethod()
    public void webGoBack(IHdHybridContext iHdHybridContext) {
        try {
            JSONObject resultObject = new JSONObject();
            H5Service h5Service = (H5Service) H5Utils.findServiceByInterface(H5Service.class.getName());
            H5Page page = h5Service.getTopH5Page();
            if (page != null && page.getWebView() != null) {
                page.getWebView().goBack();
            }
            resultObject.put("goBack", true);
            iHdHybridContext.onSuccess(resultObject.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
            iHdHybridContext.onFail(-1, "error");
        }
    }

    /**
     * No activity results or permission results are handled by this module.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

    }
}
