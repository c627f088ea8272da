/*
 * Declares what a star rating bar exposes: filled and empty star images by resource id or
 * Drawable, the star count, a float rating and the padding between stars.
 */
package com.garritia.photoeditor.ratting;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

interface SimpleRatingBar {

    void setFilledDrawableRes(@DrawableRes int resId);

    void setFilledDrawable(Drawable drawable);

    void setEmptyDrawableRes(@DrawableRes int resId);

    void setEmptyDrawable(Drawable drawable);

    int getNumStars();

    void setNumStars(int numStars);

    float getRating();

    void setRating(float rating);

    int getStarPadding();

    void setStarPadding(int starPadding);
}
