package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): the value at a path, null
 * where the path holds none.
 */
public class DataSnapshot {
	private final Object value;

	DataSnapshot(Object value) {
		this.value = value;
	}

	public <T> T getValue(Class<T> valueType) {
		if (valueType == Integer.class && value instanceof Number)
			return valueType.cast(((Number) value).intValue());
		return valueType.cast(value);
	}
}
