package com.ixlavio.vehiclecheck.Common;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * Message field: the same emoji filter as CustomEditShortText, capped at the 500 characters that
 * the message counters count down from.
 */
public class CustomEditText extends CustomEditShortText {

    public CustomEditText(Context context) {
        super(context);

        init();
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Keeps the emoji filter at index 0 and replaces the 200 cap at index 1.
        InputFilter[] Filter = getFilters();
        Filter[1] = new InputFilter.LengthFilter(500);
        setFilters(Filter);
    }
}
