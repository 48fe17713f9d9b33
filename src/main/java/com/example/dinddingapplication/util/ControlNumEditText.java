/*
 * EditText that caps its length once setMaxNum is called. After every text change, typed or set in
 * code, it reports the current character count to a single optional listener.
 */
package com.example.dinddingapplication.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 限制字数的输入框，每次输入变化时回调当前字数。
 */
public class ControlNumEditText extends EditText {
    /**
     * Stays 0 until setMaxNum runs; it only records the cap, and the length filter is what
     * enforces it.
     */
    private int maxNum;
    private onTextEditListener listener;

    public ControlNumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The reported number is the whole text's length, not the size of the edit; with
                // no listener, changes are still accepted, just not reported.
                if (listener != null) {
                    listener.textChanged(s.length());
                }
            }
        });
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        // Replaces any filters set earlier, for example from the layout, with this single length
        // cap.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setOnTextEditListener(onTextEditListener listener) {
        this.listener = listener;
    }

    public interface onTextEditListener {
        void textChanged(int cur_num);
    }
}
