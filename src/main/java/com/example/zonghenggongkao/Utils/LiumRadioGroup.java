/*
 * Makes the direct RadioButton children of a LinearLayout one exclusive group. Each added child
 * gets this class as its check listener, and when one child becomes checked all the others are
 * unchecked.
 */
package com.example.zonghenggongkao.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButton children may stand in several rows (vertical orientation):
 * checking one unchecks the others.
 */
public class LiumRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public LiumRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        ((RadioButton) child).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Unchecking the others calls this method again with checked false, and the loop condition
        // stops at once, so the recursion goes only one level deep.
        for (int i = 0; checked && i < getChildCount(); i++) {
            if (getChildAt(i) != button) ((RadioButton) getChildAt(i)).setChecked(false);
        }
    }
}
