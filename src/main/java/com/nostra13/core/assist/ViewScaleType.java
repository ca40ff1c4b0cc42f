package com.nostra13.core.assist;

import android.widget.ImageView;

/** Scale type of the image will be used for loading. In fact defines image size acceptable by View */
public enum ViewScaleType {
	/**
	 * Source image will be scaled down to fit entirely inside the target.
	 */
	FIT_INSIDE,
	/** Source image will be cropped so as to fill the target */
	CROP;

	/**
	 * Defines scale type of incoming ImageView
	 * 
	 * @param imageView
	 *            Content ImageView to which image will be decoded
	 * @return {@link #FIT_INSIDE} if incoming ImageView get scale type <a
	 *         href="http://developer.android.com/reference/android/widget/ImageView.ScaleType.html#FIT_CENTER">
	 *         FIT_XXX</a> or <a
	 *         href="http://developer.android.com/reference/android/widget/ImageView.ScaleType.html#CENTER_INSIDE"
	 *         >CENTER_INSIDE</a>. Otherwise method returns {@link #CROP}.
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// Every FIT_* type and CENTER_INSIDE keep the whole image inside the view. CENTER,
		// CENTER_CROP and MATRIX fall through to CROP.
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				return FIT_INSIDE;

			case CENTER_CROP:
			case MATRIX:
			default:
				return CROP;
		}
	}
}
