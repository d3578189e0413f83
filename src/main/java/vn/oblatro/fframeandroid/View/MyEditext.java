/*
 * EditText that applies a given alpha to its text, hint and link colours instead of fading the
 * whole view.
 */
package vn.oblatro.fframeandroid.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditext extends EditText {

    public MyEditext(Context context) {
        super(context);
    }

    public MyEditext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onSetAlpha(int alpha)
    {
        this.setTextColor(this.getTextColors().withAlpha(alpha));
        this.setHintTextColor(this.getHintTextColors().withAlpha(alpha));
        this.setLinkTextColor(this.getLinkTextColors().withAlpha(alpha));
        // Returning true tells the framework that the view has handled the alpha itself.
        return true;
    }
}
