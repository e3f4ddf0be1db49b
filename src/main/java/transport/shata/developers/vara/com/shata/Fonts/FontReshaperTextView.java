/*
 * A TextView that takes its typeface from the FontBaseetHelper singleton whenever it is built
 * outside the layout editor. Every non-null text set on it is first run through
 * FormatHelper.toPersianNumber.
 */
package transport.shata.developers.vara.com.shata.Fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontReshaperTextView extends TextView {

    public FontReshaperTextView(Context context) {

        super(context);
        // Skipped in edit mode so the design preview never calls into the asset-loading singleton.
        if (!isInEditMode()) {
            this.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    public FontReshaperTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        if (!isInEditMode()) {
            this.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    public FontReshaperTextView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // Null passes straight through. Other text becomes a plain String, losing spans, before
        // FormatHelper.toPersianNumber rewrites it.
        super.setText(text == null ? text : FormatHelper.toPersianNumber(text.toString()), type);
    }
}
