/*
 * Wraps a single Toast created for the given activity and forwards view, duration, gravity and
 * show calls to it unchanged.
 */
package lib.shared.base.ui.toast;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * A toast with a custom view.
 */
public class HDToast {
    private final Toast toast;

    public HDToast(Activity activity) {
        toast = new Toast(activity);
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public void setDuration(long duration) {
        // The long duration is narrowed to int; Toast treats it as a duration constant such as
        // LENGTH_SHORT or LENGTH_LONG.
        toast.setDuration((int) duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }
}
