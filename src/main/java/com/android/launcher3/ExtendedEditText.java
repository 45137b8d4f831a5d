/*
 * Wraps EditText so callers can raise or dismiss the soft keyboard on this field: showKeyboard
 * takes focus first and reports whether the input method accepted the request, and hideKeyboard
 * closes it through the field's window token.
 */
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A text field that can show and hide the keyboard itself.
 */
public class ExtendedEditText extends EditText {

    public ExtendedEditText(Context context) {
        // Both shorter constructors pass the platform's editTextStyle, so the field keeps the
        // standard text-field look when no style is given.
        this(context, null, android.R.attr.editTextStyle);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean showKeyboard() {
        requestFocus();
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // False both when no input method service is available and when showSoftInput refuses the
        // request.
        return imm != null && imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }
}
