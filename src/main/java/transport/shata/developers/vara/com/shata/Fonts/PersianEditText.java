/*
 * An EditText that uses the same shared asset typeface as the other widgets in this package. Text
 * set from code is rewritten by FormatHelper.toPersianNumber, and callers then read the converted
 * form back through getText.
 */
package transport.shata.developers.vara.com.shata.Fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class PersianEditText extends EditText {

    public PersianEditText(Context context) {

        super(context);
        // In the layout editor preview this is false, so the typeface load through
        // FontBaseetHelper is skipped.
        if (!isInEditMode()) {
            this.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    public PersianEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
        if (!isInEditMode()) {
            this.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    public PersianEditText(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            this.setTypeface(FontBaseetHelper.getInstance(context).getPersianTextTypeface());
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {

        // Null reaches super as is. Other text is reduced to a String, dropping spans, and then
        // converted.
        super.setText(text == null ? text : FormatHelper.toPersianNumber(text.toString()), type);
    }
}
