// Stand-in for the mPaaS quinox LauncherActivity: the container's entry activity, a plain Activity here.
package com.alipay.mobile.quinox;

import android.app.Activity;

public class LauncherActivity extends Activity {
}
