/*
 * A Button that applies the shared asset typeface from FontBaseetHelper in each of its three
 * constructors. It also sends every non-null text through FormatHelper.toPersianNumber before the
 * normal Button text handling.
 */
package transport.shata.developers.vara.com.shata.Fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

public class FontReshaperButton extends Button {

    public FontReshaperButton(Context context) {

        super(context);
        // The layout editor preview reports edit mode, and there the asset loading through the
        // singleton is skipped.
        if (!isInEditMode()) {
            this.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    public FontReshaperButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        if (!isInEditMode()) {
            this.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    public FontReshaperButton(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {

        // Null goes to super unchanged. Any other CharSequence is flattened with toString, so
        // spans on styled text are dropped before conversion.
        super.setText(text == null ? text : FormatHelper.toPersianNumber(text.toString()), type);
    }
}
