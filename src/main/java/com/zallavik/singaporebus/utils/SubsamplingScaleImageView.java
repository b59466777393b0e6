package com.zallavik.singaporebus.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;

/**
 * The app's zoomable image view: subsampling-scale-image-view 3.10.0 plus setImageAsset, which
 * that version replaced with setImage(ImageSource.asset(name)).
 */
public class SubsamplingScaleImageView extends com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView {
    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageAsset(String assetName) {
        setImage(ImageSource.asset(assetName));
    }
}
