package transport.shata.developers.vara.com.shata.customView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.text.DecimalFormatSymbols;

import transport.shata.developers.vara.com.shata.Fonts.FontReshaperTextView;
import transport.shata.developers.vara.com.shata.Fonts.PersianEditText;
import transport.shata.developers.vara.com.shata.NumToPersian;
import transport.shata.developers.vara.com.shata.R;
import transport.shata.developers.vara.com.shata.Utils;

public class PriceTextEditor extends LinearLayout {

    private PersianEditText edit_price;
    private FontReshaperTextView priceLetter;

    private ImageButton btnPriceIncrease;
    private ImageButton btnPriceDecrease;

    private long step=100000;

    private boolean showNavigate=false;

    public PriceTextEditor(Context context){
        super(context);
        initView();
    }

    public PriceTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PriceTextEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PriceTextEditor(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    private void initView(){
        this.inflate(getContext(), R.layout.view_price_text_editor, this);

        edit_price=(PersianEditText)findViewById(R.id.edit_price);
        priceLetter=(FontReshaperTextView)findViewById(R.id.edit_price_letter);

        btnPriceIncrease=(ImageButton)findViewById(R.id.btnPriceIncrease);
        btnPriceDecrease=(ImageButton)findViewById(R.id.btnPriceDecrease);

        if (!showNavigate) {
            btnPriceIncrease.setVisibility(View.GONE);
            btnPriceDecrease.setVisibility(View.GONE);
        }else {
            btnPriceIncrease.setVisibility(View.VISIBLE);
            btnPriceDecrease.setVisibility(View.VISIBLE);
        }

        edit_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the watcher before rewriting the text keeps the setText below from
                // re-entering afterTextChanged and recursing; it is re-added at the end, so every
                // path must reach that line.
                edit_price.removeTextChangedListener(this);

                try {
                    if (s.toString().replace(" ","").isEmpty()) {
                        priceLetter.setText("---");
                    } else {
                        // Strips ASCII commas, the Arabic thousands separator and the locale's own
                        // before parsing, then regroups with the locale's separator, e.g. "1234567"
                        // becomes "1,234,567". Non-digit input or a value beyond the long range
                        // throws and falls to the catch.
                        edit_price.setText(String.format("%,d", Long.parseLong(s.toString().replaceAll(",","").replace("\u066c","").replace(groupingSeparator(),"")))); // here s is an editable varible
                        // Reformatting replaces the whole text, so the cursor is moved to the end
                        // to keep typing appending digits.
                        edit_price.setSelection(edit_price.getText().toString().length());

                        // The editable s now holds the reformatted text, so the spelled-out form
                        // is built from the grouped string after conversion to English digits and
                        // with the locale's separator removed.
                        priceLetter.setText(NumToPersian.parse(Utils.toEnNumber(s.toString()).replace(groupingSeparator(),"")) + " \u0631\u064a\u0627\u0644");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    priceLetter.setText("---");
                }

                edit_price.addTextChangedListener(this);
            }
        });

        btnPriceIncrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field, or one left with only a minus sign, counts as zero; the new
                // value is written unformatted and the watcher regroups it.
                long price=Long.parseLong(getPrice().replace("-","").isEmpty()? "0" : getPrice());
                edit_price.setText(""+(price+step));
            }
        });

        btnPriceDecrease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long price=Long.parseLong(getPrice().replace("-","").isEmpty()? "0" : getPrice());
                // Nothing stops the price going below zero.
                edit_price.setText(""+(price-step));
            }
        });
    }

    public PersianEditText getPriceEditor(){
        return edit_price;
    }

    /**
     * Returns the price as plain English digits with the separators removed (comma, Arabic and the
     * locale's own), or an empty string when the field is empty.
     */
    public String getPrice(){
        return Utils.toEnNumber(edit_price.getText().toString().replace(",","").replace("\u066c","").replace(groupingSeparator(),""));
    }

    /** The grouping separator that String.format("%,d") writes in the device's locale. */
    private static String groupingSeparator(){
        return String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator());
    }

    public long getStep() {
        return step;
    }

    public void setStep(long step) {
        this.step = step;
    }

    public boolean isShowNavigate() {
        return showNavigate;
    }

    /**
     * Buttons start hidden because showNavigate is false during construction; this is the only way
     * to show them.
     */
    public void setShowNavigate(boolean showNavigate) {
        this.showNavigate = showNavigate;

        if (!showNavigate) {
            btnPriceIncrease.setVisibility(View.GONE);
            btnPriceDecrease.setVisibility(View.GONE);
        }else {
            btnPriceIncrease.setVisibility(View.VISIBLE);
            btnPriceDecrease.setVisibility(View.VISIBLE);
        }
    }
}
