/*
 * Reduces an ImageView's scale type to two sizing modes: fitting the whole image inside the view,
 * or cropping so it fills the view.
 */
package com.bin.common.imageloader.uil.core.assist;

import android.widget.ImageView;

/** 
 * ImageView的缩放方式类型
 */
public enum ViewScaleType {
	/**
	 * FIT_INSIDE: 如果原图比ImageView的尺寸要大,将等比缩小原图的宽或者高到适合ImageView的尺寸.<br/>
	 * 如果原图比ImageView的尺寸要小,将等比放大原图的宽或者高到适合ImageView的尺寸.
	 */
	FIT_INSIDE,
	/**
	 * 
	 * CROP: 当原图的宽或者高任意一个尺寸大于等于ImageView的尺寸时候,将等比缩小到刚好超过ImageView的尺寸.<br/>
	 * 当原图的宽或者高都小于等于ImageView的尺寸时候,将等比放大到刚好超过ImageView的尺寸.<br/>
	 * 此模式下，非等比缩放(拉伸)不是绝对的，不管ImageView能多更大或变型，原图一定充满ImageView,一般也会做一些剪切操作
	 */
	CROP;
	
	/**
	 * 按照imageView的scaleType转化成ViewScaleType
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// FIT_XY and the other fit types, plus CENTER_INSIDE, count as fitting inside. CENTER_CROP
		// and every other type, such as CENTER or MATRIX, fall through to CROP.
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				return FIT_INSIDE;
				
			case CENTER_CROP:
			default:
				return CROP;
		}
	}
}
