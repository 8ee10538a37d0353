package com.melnoren.ydyl.utils;

import java.lang.reflect.Field;

public class ClsUtils {
	/** The field declared by cls or a superclass, made accessible. */
	public static Field getField(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new IllegalArgumentException(cls.getName() + " has no field " + name);
	}
}
