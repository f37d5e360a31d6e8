package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database, which this build cannot reach: it serves the JSON
 * file that the system property firebase.database names (see DatabaseReference).
 */
public final class FirebaseDatabase {
	private static FirebaseDatabase instance;

	public static FirebaseDatabase getInstance() {
		if (instance == null)
			instance = new FirebaseDatabase();
		return instance;
	}

	public DatabaseReference getReference(String path) {
		return new DatabaseReference(path);
	}
}
