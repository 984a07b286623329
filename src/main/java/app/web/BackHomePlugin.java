/*
 * Nebula H5 plugin that intercepts the physical back event. When the current page URL contains
 * www/index.html, it sends the user to the device home screen instead of letting the page go back.
 * Other events and other pages fall through to the default interception.
 */
package app.web;

import android.content.Intent;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

public class BackHomePlugin extends H5SimplePlugin {
    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        try {
            // Each link of the page, web view and URL chain is checked, so if any is missing the
            // redirect is skipped and control passes to the superclass.
            if(event != null && event.getH5page() != null && event.getH5page().getWebView() != null &&
                    event.getH5page().getWebView().getUrl()!=null){

                if("h5PagePhysicalBack".equals(event.getAction()) &&
                        event.getH5page().getWebView().getUrl().contains("www/index.html")){
                    if(context != null && context.getActivity() != null){
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        context.getActivity().startActivity(intent);
                    }
                    // Returns true even when no activity is available to start the home intent, so
                    // the back event is still consumed on the home page.
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.interceptEvent(event, context);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        // Subscribing to this action is what lets interceptEvent see physical back presses.
        filter.addAction("h5PagePhysicalBack");
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // Does no handling of its own; all of the work happens in interceptEvent.
        return false;
    }
}
