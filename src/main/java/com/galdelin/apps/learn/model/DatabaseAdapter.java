/*
 * Owns the app's SQLite database, building it from the base.sql asset on create and rebuilding it
 * on upgrade while keeping favorites. Read methods open a database, map each cursor row into
 * Category or Phrase objects by column position, then close the cursor and the database. Favorites
 * live as rows in the favorite table keyed by phrase_id, and the phrase queries derive each
 * phrase's favorite flag from a join on that table. Because every method closes its database,
 * callers get detached lists and hold no open handle.
 */
package com.galdelin.apps.learn.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdelin.apps.learn.LearnApp;
import com.galdelin.apps.learn.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DatabaseAdapter extends SQLiteOpenHelper {
	private Context context = null;

	public DatabaseAdapter(Context context) {
		// Raising DATABASE_VERSION makes existing installs run onUpgrade, which rebuilds the tables
		// from base.sql and carries favorites over.
		super(context, LearnApp.DATABASE_NAME, null, LearnApp.DATABASE_VERSION);
		this.context = context;
	}

	public DatabaseAdapter(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			setupBasedataFromAssets(db);
		} catch (IOException e) {
			LearnApp.dump("Can not setupBasedataFromAssets!");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LearnApp.dump("Update database from" + oldVersion + " to " + newVersion);

		// Category and playlist are dropped outright, because base.sql recreates them with fresh
		// data.
		db.execSQL("DROP TABLE IF EXISTS category");
		db.execSQL("DROP TABLE IF EXISTS playlist");

		// A favorite table marks the newer schema. Without one, favorites were a favorite column
		// on phrase rows.
		Boolean newStructure = _favoriteTableIsExist(db);

		if (newStructure) {
			// New database structure
			LearnApp.dump("-----New database structure");
			db.execSQL("DROP TABLE IF EXISTS 'favorite_old'");
			// The favorite table is renamed before onCreate so that base.sql can create a new
			// favorite table without losing the existing rows.
			db.execSQL("ALTER TABLE favorite RENAME TO favorite_old");
			db.execSQL("DROP TABLE IF EXISTS phrase");
		} else {
			// Old database structure
			LearnApp.dump("-----Old database structure");
			db.execSQL("DROP TABLE IF EXISTS 'phrase_old'");
			// The old phrase table is kept as phrase_old because its favorite column is the only
			// record of which phrases were favorites.
			db.execSQL("ALTER TABLE phrase RENAME TO phrase_old");
			db.execSQL("DROP TABLE IF EXISTS phrase");
		}

		// Create new database;
		onCreate(db);

		if (newStructure) {
			// Copies playlist, phrase and weight from each old favorite row into the rebuilt
			// table, then drops the copy.
			String q = "INSERT INTO favorite (playlist_id, phrase_id, weight) SELECT playlist_id, phrase_id, weight FROM favorite_old";
			LearnApp.dump(q);
			db.execSQL(q);

			db.execSQL("DROP TABLE IF EXISTS favorite_old");
		} else {
			// Each old phrase flagged favorite = 1 becomes one favorite row holding only its
			// phrase_id.
			String q = "INSERT INTO favorite (phrase_id) SELECT _id FROM phrase_old WHERE favorite = 1";
			LearnApp.dump(q);
			db.execSQL(q);

			db.execSQL("DROP TABLE IF EXISTS phrase_old");
		}
	}

	private Boolean _favoriteTableIsExist(SQLiteDatabase db) {
		// Looks up the table name in sqlite_master. Any returned row means the favorite table
		// exists.
		Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'favorite'", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Logs the statement before running it on the given database.
	 */
	public void execSQL(SQLiteDatabase db, String query) {
		LearnApp.dump("Run " + query);
		db.execSQL(query);
	}

	/**
	 * Logs the query and returns an open cursor. The caller must close it.
	 */
	public Cursor rawQuery(SQLiteDatabase db, String query) {
		LearnApp.dump("Run " + query);
		return db.rawQuery(query, null);
	}

	private void setupBasedataFromAssets(SQLiteDatabase db) throws IOException {
		InputStream databaseNameInputStream = null;
		BufferedReader br = null;

		LearnApp.dump("Loading phrases...");
		try {
			// base.sql has to create every table that the queries and onUpgrade use, including
			// phrase, category and favorite.
			databaseNameInputStream = context.getAssets().open("base.sql");
			br = new BufferedReader(new InputStreamReader(databaseNameInputStream, "UTF-8"));
			String s = "";
			String stmt = "";
			// Statements may span several lines; run each once its terminating ';' is read
			while ((s = br.readLine()) != null) {
				stmt += s + "\n";
				// Lines build up until the buffer holds a ';'. Example: "INSERT INTO t" followed
				// by "VALUES (1);" runs as one two-line statement.
				if (stmt.contains(";")) {
					db.execSQL(stmt);
					stmt = "";
				}
			}
			if (context.getString(R.string.app_edition).equalsIgnoreCase("lite")) {
				// The lite edition keeps only phrases whose status is 1.
				db.execSQL("DELETE FROM phrase WHERE status <> 1;");
			}
		} catch (IOException e1) {
			LearnApp.dump(e1.getMessage());
		} finally {
			br.close();
			databaseNameInputStream.close();
		}

		LearnApp.dump("DONE loading phrases.");
	}

	/*
	 * CATEGORY TABLE
	 */
	public List<Category> getCategories() {
		List<Category> categoryList = new ArrayList<Category>();
		// Categories with higher status come first, and within equal status lower weight comes
		// first.
		String query = "SELECT _id,english,thumbnail,status,tips,weight FROM category ORDER BY status DESC, weight ASC  ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = rawQuery(db, query);
		if (cursor.moveToFirst()) {
			do {
				Category c = new Category();
				c.setId(cursor.getInt(0));
				c.setName(cursor.getString(1));
				c.setThumbnail(cursor.getString(2));
				c.setStatus(cursor.getInt(3));
				c.setTips(cursor.getString(4));
				c.setWeight(cursor.getInt(5));

				categoryList.add(c);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return categoryList;
	}

	public Category getCategory(int categoryId) {
		// Returns an empty Category rather than null when no row matches the id.
		String query = "SELECT _id,english,thumbnail,status,tips,weight FROM category WHERE _id = '" + categoryId + "' ";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = rawQuery(db, query);

		Category c = new Category();
		if (cursor.moveToFirst()) {
			c.setId(cursor.getInt(0));
			c.setName(cursor.getString(1));
			c.setThumbnail(cursor.getString(2));
			c.setStatus(cursor.getInt(3));
			c.setTips(cursor.getString(4));
			c.setWeight(cursor.getInt(5));
		}
		cursor.close();
		db.close();
		return c;
	}

	/*
	 * PHRASE TABLE
	 */
	public List<Phrase> getPhrases() {
		List<Phrase> list = new ArrayList<Phrase>();

		// The favorite column is 1 when the LEFT JOIN found a favorite row and 0 otherwise. A
		// phrase with two favorite rows would appear twice. Cursor indexes 0 to 11 follow this
		// select list.
		String query = "SELECT p._id, p.category_id, p.english, p.tips_male, p.tips_female, p.trans_p_male,p.trans_p_female, p.trans_n_male, p.trans_n_female, CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, p.voice, p.status FROM phrase p LEFT JOIN favorite f ON p._id = f.phrase_id ORDER BY p._id ASC ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = rawQuery(db, query);

		if (cursor.moveToFirst()) {
			do {
				Phrase p = new Phrase();
				p.setId(cursor.getInt(0));
				p.setCategoryId(cursor.getInt(1));
				p.setTitle(cursor.getString(2));
				p.setMaleTips(cursor.getString(3));
				p.setFemaleTips(cursor.getString(4));
				p.setMalePhonetic(cursor.getString(5));
				p.setFemalePhonetic(cursor.getString(6));
				p.setMaleNative(cursor.getString(7));
				p.setFemaleNative(cursor.getString(8));
				p.setFavorite(cursor.getInt(9));
				p.setVoiceOver(cursor.getString(10));
				p.setStatus(cursor.getInt(11));

				list.add(p);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	public List<Phrase> getPhrases(int categoryId, String genderPlayed) {
		List<Phrase> list = new ArrayList<Phrase>();
		String strWhere = "";

		// Only "m" (in any case) selects male phrases, and any other value selects female. The <>
		// '' test also excludes NULL translations.
		if (genderPlayed.equalsIgnoreCase("m")) {
			strWhere = "AND p.trans_n_male <> '' ";
		} else {
			strWhere = "AND p.trans_n_female <> '' ";
		}

		// Keeps only phrases of the category that have a native translation for the chosen gender,
		// in id order.
		String query = "SELECT p._id, p.category_id, p.english, p.tips_male, p.tips_female, p.trans_p_male,p.trans_p_female, p.trans_n_male, p.trans_n_female, CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, p.voice, p.status FROM phrase p LEFT JOIN favorite f ON p._id = f.phrase_id WHERE p.category_id = '" + categoryId + "' "
				+ strWhere
				+ "ORDER BY p._id ASC ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = rawQuery(db, query);

		if (cursor.moveToFirst()) {
			do {
				Phrase p = new Phrase();
				p.setId(cursor.getInt(0));
				p.setCategoryId(cursor.getInt(1));
				p.setTitle(cursor.getString(2));
				p.setMaleTips(cursor.getString(3));
				p.setFemaleTips(cursor.getString(4));
				p.setMalePhonetic(cursor.getString(5));
				p.setFemalePhonetic(cursor.getString(6));
				p.setMaleNative(cursor.getString(7));
				p.setFemaleNative(cursor.getString(8));
				p.setFavorite(cursor.getInt(9));
				p.setVoiceOver(cursor.getString(10));
				p.setStatus(cursor.getInt(11));

				list.add(p);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return list;
	}

	public List<Phrase> getPhrases(String termQuery, String genderPlayed) {
		List<Phrase> list = new ArrayList<Phrase>();
		String strWhere = "";

		if (genderPlayed.equalsIgnoreCase("m")) {
			strWhere = "AND p.trans_n_male <> '' ";
		} else {
			strWhere = "AND p.trans_n_female <> '' ";
		}

		// Escape single quotes so the search term stays inside the SQL string literal
		String safeTerm = termQuery == null ? null : termQuery.replace("'", "''");

		String query = "SELECT p._id, p.category_id, p.english, p.tips_male, p.tips_female, p.trans_p_male,p.trans_p_female, p.trans_n_male, p.trans_n_female, CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, p.voice, p.status FROM phrase p LEFT JOIN favorite f ON p._id = f.phrase_id WHERE p.english LIKE '%"
				+ safeTerm + "%' "
				+ strWhere
				+ "ORDER BY p._id ASC ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = rawQuery(db, query);

		if (cursor.moveToFirst()) {
			do {
				Phrase p = new Phrase();
				p.setId(cursor.getInt(0));
				p.setCategoryId(cursor.getInt(1));
				p.setTitle(cursor.getString(2));
				p.setMaleTips(cursor.getString(3));
				p.setFemaleTips(cursor.getString(4));
				p.setMalePhonetic(cursor.getString(5));
				p.setFemalePhonetic(cursor.getString(6));
				p.setMaleNative(cursor.getString(7));
				p.setFemaleNative(cursor.getString(8));
				p.setFavorite(cursor.getInt(9));
				p.setVoiceOver(cursor.getString(10));
				p.setStatus(cursor.getInt(11));

				list.add(p);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	public List<Phrase> getFavoritePhrases() {
		List<Phrase> list = new ArrayList<Phrase>();
		// The INNER JOIN returns only phrases that have a favorite row, so the computed favorite
		// is always 1 here. Rows follow the order set by updateWeightFavorite.
		String query = "SELECT p._id, p.category_id, p.english, p.tips_male, p.tips_female, p.trans_p_male,p.trans_p_female, p.trans_n_male, p.trans_n_female, CASE WHEN f.phrase_id IS NOT NULL THEN 1 ELSE 0 END AS favorite, p.voice, p.status FROM phrase p INNER JOIN favorite f ON p._id = f.phrase_id ORDER BY f.weight ASC ";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = rawQuery(db, query);

		if (cursor.moveToFirst()) {
			do {
				Phrase p = new Phrase();
				p.setId(cursor.getInt(0));
				p.setCategoryId(cursor.getInt(1));
				p.setTitle(cursor.getString(2));
				p.setMaleTips(cursor.getString(3));
				p.setFemaleTips(cursor.getString(4));
				p.setMalePhonetic(cursor.getString(5));
				p.setFemalePhonetic(cursor.getString(6));
				p.setMaleNative(cursor.getString(7));
				p.setFemaleNative(cursor.getString(8));
				p.setFavorite(cursor.getInt(9));
				p.setVoiceOver(cursor.getString(10));
				p.setStatus(cursor.getInt(11));

				list.add(p);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}

	/*
	 * FAVORITE TABLE
	 */
	public long updateFavorite(Integer phraseId, Integer favorit) {
		SQLiteDatabase db = this.getWritableDatabase();
		long result = 0;
		// A 0 deletes every favorite row for the phrase and returns how many were removed. Any
		// other value inserts one row holding only phrase_id and returns its row id, or -1 if the
		// insert fails.
		if (favorit == 0) {
			result = db.delete("favorite", "phrase_id=" + phraseId, null);
		} else {
			ContentValues values = new ContentValues();
			values.put("phrase_id", phraseId);
			result = db.insert("favorite", null, values);
		}
		db.close();
		return result;
	}

	public long updateWeightFavorite(Integer phraseId, Integer weight) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("weight", weight);

		// updating row
		int result = db.update("favorite", values, "phrase_id = ?", new String[] { String.valueOf(phraseId) });
		db.close();
		return result;
	}

	public int getFavorite(Integer phraseId) {
		int status = 0;

		// Returns the _id of the first favorite row for the phrase, or 0 when there is none.
		String query = "SELECT _id FROM favorite WHERE phrase_id = " + phraseId;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = rawQuery(db, query);

		if (cursor.moveToFirst()) {
			status = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return status;
	}

	public int clearFavorite() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every favorite row and returns what delete reports.
		int result = db.delete("favorite", null, null);
		db.close();
		return result;
	}
}
