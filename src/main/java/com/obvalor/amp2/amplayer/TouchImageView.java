package com.obvalor.amp2.amplayer;

import android.content.Context;
import android.widget.ImageView;

/**
 * One page of the image pager: an ImageView that fits its picture into the page.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
