// Stand-in for the Weex renderer: the render listener of an instance (b.k.a.j).
package b.k.a;

import android.view.View;

public interface d_2 {

    void onViewCreated(j instance, View view);

    void onRenderSuccess(j instance, int width, int height);

    void onRefreshSuccess(j instance, int width, int height);

    void onException(j instance, String errCode, String msg);
}
