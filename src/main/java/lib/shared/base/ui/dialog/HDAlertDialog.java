/*
 * Builds a plain dialog entirely in code: a vertical column holding an optional title and message,
 * then an end-aligned row of up to two buttons. Each part is added only when its text is
 * non-empty, so a dialog given only a message and one button shows just those. Every button shares
 * one click path that first runs its own listener and then dismisses the dialog. The cancelable
 * flag is applied last and decides whether back or an outside touch can close it.
 */
package lib.shared.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an optional title, message and up to two buttons; empty texts leave that part out.
 * A button runs its listener, then closes the dialog.
 */
public class HDAlertDialog extends Dialog {

    public HDAlertDialog(Activity activity, String title, String message, String positive, String negative,
                         View.OnClickListener onPositive, View.OnClickListener onNegative, boolean cancelable) {
        super(activity);
        // The no-title feature has to be requested before setContentView below; Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 20 dp to pixels, for example 40 px at density 2.0; a fractional result is
        // truncated by the cast.
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is half of the other sides, so the button row sits closer to the
        // dialog's lower edge.
        root.setPadding(pad, pad, pad, pad / 2);
        addText(root, title, 18);
        addText(root, message, 15);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        // The negative button is added before the positive one, so in the end-aligned row it sits
        // to the left of the positive button.
        addButton(buttons, negative, onNegative);
        addButton(buttons, positive, onPositive);
        root.addView(buttons);
        setContentView(root);
        setCancelable(cancelable);
    }

    private void addText(LinearLayout parent, String text, int sp) {
        if (!TextUtils.isEmpty(text)) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setTextSize(sp);
            // The gap under each text is half of the parent's top padding, which is 10 dp (20 px
            // at density 2.0).
            view.setPadding(0, 0, 0, parent.getPaddingTop() / 2);
            parent.addView(view);
        }
    }

    private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            Button button = new Button(getContext());
            button.setText(text);
            // A null listener is allowed; the click then only dismisses. The listener runs while
            // the dialog is still showing, and dismiss follows it.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            });
            parent.addView(button);
        }
    }
}
