/*
 * An ImageView that shows the quatavan_floating drawable as soon as it is built.
 */
package com.quatavan.android.widget;

import android.content.Context;
import android.widget.ImageView;

import com.quatavan.android.R;

/**
 * The floating ball's image.
 */
public class YWFloating extends ImageView {

    public YWFloating(Context context) {
        super(context);
        setImageResource(R.drawable.quatavan_floating);
    }
}
