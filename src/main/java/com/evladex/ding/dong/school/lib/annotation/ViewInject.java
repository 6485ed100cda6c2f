/*
 * Field annotation kept at runtime that names one view id; XZView.inject assigns the view it finds
 * to the field.
 */
package com.evladex.ding.dong.school.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入布局中id为value的view
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int value();
}
