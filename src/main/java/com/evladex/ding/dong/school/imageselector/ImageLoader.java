/*
 * Single-method contract for showing the image found at a path in an ImageView; being
 * Serializable, an implementation can be passed where a Serializable is required.
 */
package com.evladex.ding.dong.school.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, ImageView imageView);
}
