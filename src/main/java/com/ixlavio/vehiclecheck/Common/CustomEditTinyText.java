/*
 * Text field that rejects emoji-like input and holds at most 6 characters. Every constructor ends
 * in init, so the two input filters apply whether the view is built in code or inflated from XML.
 * The emoji check runs before the length cap.
 */
package com.ixlavio.vehiclecheck.Common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditTinyText extends EditText {

    public CustomEditTinyText(Context context) {
        super(context);

        init();
    }

    public CustomEditTinyText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CustomEditTinyText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * setFilters swaps in a new array, dropping any filter set before, such as a LengthFilter from
     * an XML maxLength. The cap keeps what fits: pasting "ABCDEFGH" into an empty field leaves
     * "ABCDEF".
     */
    private void init() {

        InputFilter[] Filter = new InputFilter[2];
        Filter[0] = new EmojiExcludeFilter();
        Filter[1] = new InputFilter.LengthFilter(6);//Filter only 6 character.

        setFilters(Filter);
    }

    private class EmojiExcludeFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source,
                                   int start,
                                   int end,
                                   Spanned dest,
                                   int dstart,
                                   int dend) {

            // One surrogate half or OTHER_SYMBOL char anywhere in the chunk makes the filter
            // return empty, which throws away the whole insertion. Null accepts it unchanged.
            for (int i = start; i < end; i++)
            {
                int type = Character.getType(source.charAt(i));
                if ((type == Character.SURROGATE) || (type == Character.OTHER_SYMBOL))
                {
                    return "";
                }
            }

            return null;
        }
    }


}
