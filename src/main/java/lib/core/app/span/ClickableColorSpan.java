/*
 * Span that draws its text in a fixed colour with no underline; a click does nothing.
 */
package lib.core.app.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in one colour without underline.
 */
public class ClickableColorSpan extends ClickableSpan {
    private final int color;

    public ClickableColorSpan(int color) {
        this.color = color;
    }

    /**
     * Empty, so a click has no effect unless a subclass overrides onClick.
     */
    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
