package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Firebase Realtime Database (see FirebaseDatabase): a path into the JSON file
 * that the system property firebase.database names.
 */
public class DatabaseReference {
	private final String path;

	DatabaseReference(String path) {
		this.path = path;
	}

	/**
	 * Hands the listener, on the main thread, a snapshot of the value at this path, or the error
	 * when the file cannot be read. With no file set nothing is called, as with an unreachable
	 * database.
	 */
	public void addListenerForSingleValueEvent(final ValueEventListener listener) {
		final String file = System.getProperty("firebase.database");
		if (file == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Object value;
				try {
					value = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
				} catch (IOException | JSONException e) {
					Log.w("FirebaseDatabase", "cannot read " + file + ": " + e);
					listener.onCancelled(new DatabaseError());
					return;
				}
				for (String key : path.split("/"))
					if (!key.isEmpty())
						value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
				listener.onDataChange(new DataSnapshot(value == JSONObject.NULL ? null : value));
			}
		});
	}
}
