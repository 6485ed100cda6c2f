/*
 * Method annotation kept at runtime that lists view ids; XZView.inject wires a click on each id to
 * the annotated method.
 */
package com.evladex.ding.dong.school.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击id为value的view时调用方法 public void m(View v)
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
