/*
 * Walks the activity's class and its superclasses up to, but not including, Activity. It fills
 * @ViewInject fields with findViewById and binds @OnClick methods as click listeners. It has to
 * run after setContentView, because lookups against a layout that is not yet set return null.
 */
package com.evladex.ding.dong.school.lib.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按注解注入view和点击事件，包括父类中的
 */
public class XZView {

	public static void inject(final Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					try {
						field.setAccessible(true);
						// A missing id sets the field to null instead of failing.
						field.set(activity, activity.findViewById(inject.value()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click == null) {
					continue;
				}
				method.setAccessible(true);
				for (int id : click.value()) {
					View view = activity.findViewById(id);
					// Ids not found in the layout are skipped silently.
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									method.invoke(activity, v);
								} catch (Exception e) {
									// Unwraps the InvocationTargetException so that the method's
									// own exception becomes the cause.
									throw new IllegalStateException(e.getCause() == null ? e : e.getCause());
								}
							}
						});
					}
				}
			}
		}
	}
}
