package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): what a reference reports.
 */
public interface ValueEventListener {
	void onDataChange(DataSnapshot snapshot);

	void onCancelled(DatabaseError error);
}
