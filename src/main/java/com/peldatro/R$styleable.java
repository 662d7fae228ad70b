package com.peldatro;

public final class R$styleable {
    public static final int[] CheckBoxCenter={
            android.R.attr.button
    };
    /**
     * Index 0 is android.R.attr.button's position in CheckBoxCenter. Reordering the array breaks
     * every TypedArray lookup by this index.
     */
    public static final int CheckBoxCenter_android_button=0;
}
