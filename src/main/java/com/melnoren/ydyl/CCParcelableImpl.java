/*
 * Lets a subclass be written to and read from a Parcel by reflection, with no code of its own.
 * writeToParcel writes the runtime class name, then the value of each field that parcelFields
 * finds. CREATOR reads the name back, builds that class with its no-argument constructor and fills
 * the same fields in the same order. Both sides must agree on that order, so parcelFields sorts
 * the fields before returning them.
 */
package com.melnoren.ydyl;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Makes every subclass Parcelable: the concrete class name is written first, then each instance
 * field of the class and its superclasses, in name order, through Parcel.writeValue.
 */
public class CCParcelableImpl implements Parcelable {

	/**
	 * A subclass without a no-argument constructor fails here, and the reflective error comes back
	 * wrapped in IllegalStateException.
	 */
	public static final Parcelable.Creator<CCParcelableImpl> CREATOR = new Parcelable.Creator<CCParcelableImpl>() {
		@Override
		public CCParcelableImpl createFromParcel(Parcel source) {
			try {
				ClassLoader loader = CCParcelableImpl.class.getClassLoader();
				CCParcelableImpl model = (CCParcelableImpl) Class.forName(source.readString(), true, loader)
						.getDeclaredConstructor().newInstance();
				// Reads values in the order writeToParcel wrote them; a field added between write
				// and read would shift every later value.
				for (Field field : parcelFields(model.getClass())) {
					field.set(model, source.readValue(loader));
				}
				return model;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public CCParcelableImpl[] newArray(int size) {
			return new CCParcelableImpl[size];
		}
	};

	/**
	 * Walks from the given class up to, but not including, this class, so fields of every subclass
	 * level are included.
	 */
	private static List<Field> parcelFields(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		for (; cls != CCParcelableImpl.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static, transient and compiler-generated fields are skipped, so marking a field
				// transient keeps it out of the parcel.
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		// The order of getDeclaredFields is not guaranteed, so fields are sorted by declaring
		// class name plus field name. For fields "x" and "id" in class a.B the keys are "a.Bx" and
		// "a.Bid", so id comes first.
		Collections.sort(fields, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return (a.getDeclaringClass().getName() + a.getName()).compareTo(b.getDeclaringClass().getName() + b.getName());
			}
		});
		return fields;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The class name goes first so createFromParcel can rebuild the exact subclass.
		dest.writeString(getClass().getName());
		try {
			for (Field field : parcelFields(getClass())) {
				// writeValue handles only types Parcel supports; a field of any other type makes
				// the write fail.
				dest.writeValue(field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
