/*
 * Adds a fixed client marker, with spaces around it, to the end of the user agent string the
 * container supplies.
 */
package app.web;

import com.alipay.mobile.nebula.provider.H5UaProvider;

public class UserAgentProvider implements H5UaProvider {

    @Override
    public String getUa(String ua) {
        return ua + " HDClient/nebula ";
    }
}
