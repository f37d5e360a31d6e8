package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a read that failed; the
 * reason goes to the log.
 */
public class DatabaseError {
	DatabaseError() {
	}
}
