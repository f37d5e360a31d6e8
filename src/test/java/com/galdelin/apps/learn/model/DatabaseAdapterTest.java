/*
 * Tests DatabaseAdapter's queries on the data it ships with, and its upgrade from an older
 * database file. Each test gets a fresh Robolectric application, so the database starts from the
 * shipped content. olderDatabase can first write a version 16 file under the same name, which the
 * adapter then finds when it opens.
 */
package com.galdelin.apps.learn.model;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final DatabaseAdapter db = new DatabaseAdapter(context);

	private static List<String> titles(List<Phrase> phrases) {
		List<String> titles = new ArrayList<String>();
		for (Phrase p : phrases)
			titles.add(p.getTitle());
		return titles;
	}

	@Test
	public void answersQueriesFromBaseSql() {
		List<Category> categories = db.getCategories();
		assertEquals(3, categories.size());
		assertEquals("Eating Out", categories.get(0).getName());
		assertEquals("Shopping", categories.get(2).getName());
		// Status 0 marks Shopping, the category whose phrases are left out below.
		assertEquals(0, categories.get(2).getStatus());
		assertEquals("cat_greetings", db.getCategory(1).getThumbnail());

		// Phrases come in the stored order for their category, not sorted by title.
		assertEquals(asList("Hello", "Good morning", "Nice to meet you", "Good night"), titles(db.getPhrases(1, "f")));
		Phrase nice = db.getPhrases(1, "m").get(2);
		assertEquals("Encantado", nice.getMaleNative());
		assertEquals("Encantada", nice.getFemaleNative());
		assertEquals("nice_to_meet_you", nice.getVoiceOver());

		assertEquals(asList("I'm hungry"), titles(db.getPhrases("i'm", "f")));
		assertEquals(asList("The menu, please", "The bill, please"), titles(db.getPhrases("PLEASE", "m")));

		db.updateFavorite(7, 1);
		db.updateFavorite(3, 1);
		// With weight 2 on phrase 7, favourites list phrase 3 first. The newer-structure upgrade
		// test also shows weight 0 sorting before weight 1.
		db.updateWeightFavorite(7, 2);
		assertEquals(asList("Nice to meet you", "I'm hungry"), titles(db.getFavoritePhrases()));
		assertEquals(1, db.getPhrases(2, "f").get(2).getFavorite());
		db.updateFavorite(3, 0);
		assertEquals(0, db.getFavorite(3));
		// clearFavorite returns the number of favourites it removed; phrase 7 is the only one left
		// after phrase 3 was unset.
		assertEquals(1, db.clearFavorite());
		assertEquals(0, db.getFavoritePhrases().size());
	}

	@Test
	public void leavesOutAVoiceWithoutNativeTextAndLockedPhrasesOfTheLiteEdition() {
		assertEquals(asList("Hello", "Good morning", "Nice to meet you"), titles(db.getPhrases(1, "m")));
		assertEquals(0, db.getPhrases(3, "f").size());
		// The title search likewise finds nothing here, matching the empty list for category 3.
		assertEquals(0, db.getPhrases("How much", "f").size());
	}

	private SQLiteDatabase olderDatabase(String... statements) {
		// The older tables are written straight into learnapp.sqlite and tagged as version 16, so
		// the adapter finds an older database and must upgrade it.
		SQLiteDatabase old = context.openOrCreateDatabase("learnapp.sqlite", Context.MODE_PRIVATE, null);
		for (String sql : statements)
			old.execSQL(sql);
		old.setVersion(16);
		old.close();
		return old;
	}

	@Test
	public void upgradeKeepsFavouritesOfTheOldStructure() {
		olderDatabase("CREATE TABLE category (_id INTEGER PRIMARY KEY, english TEXT)",
				"CREATE TABLE phrase (_id INTEGER PRIMARY KEY, english TEXT, favorite INTEGER)",
				"INSERT INTO phrase VALUES (3, 'Nice to meet you', 1), (5, 'The menu, please', 0), (7, 'I''m hungry', 1)");

		// Favourite flags from the old favorite column survive, and category 2 still loads its
		// four phrases after the upgrade.
		assertEquals(asList("Nice to meet you", "I'm hungry"), titles(db.getFavoritePhrases()));
		assertEquals(4, db.getPhrases(2, "m").size());
	}

	@Test
	public void upgradeKeepsFavouritesAndTheirOrderOfTheNewStructure() {
		olderDatabase("CREATE TABLE phrase (_id INTEGER PRIMARY KEY, english TEXT)",
				"CREATE TABLE playlist (_id INTEGER PRIMARY KEY, name TEXT)",
				"CREATE TABLE favorite (_id INTEGER PRIMARY KEY, playlist_id INTEGER, phrase_id INTEGER, weight INTEGER)",
				"INSERT INTO favorite VALUES (1, 1, 3, 1), (2, 1, 7, 0)");

		// In the newer structure, favourites live in their own table with a weight. Weight 0 for
		// phrase 7 puts it ahead of phrase 3 at weight 1.
		assertEquals(asList("I'm hungry", "Nice to meet you"), titles(db.getFavoritePhrases()));
	}
}
