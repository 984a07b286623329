// Stand-in for the mPaaS framework's ActivityResponsable: a marker for the container's own activities.
package com.alipay.mobile.framework.app.ui;

public interface ActivityResponsable {
}
