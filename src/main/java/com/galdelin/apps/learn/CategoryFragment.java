/*
 * Shows the categories from the database as a list and opens the phrases of a tapped category. It
 * opens them in the detail pane when the layout has one, otherwise it starts a separate activity.
 * onCreate loads the categories and builds the adapter, and onCreateView binds them to the list
 * and, on large screens, picks the highlighted row. The click listener checks the edition and the
 * category's status before opening phrases or showing the sale dialog. The action mode is static,
 * so every instance shares it.
 */
package com.galdelin.apps.learn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.galdelin.apps.learn.adapter.CategoryArrayAdapter;
import com.galdelin.apps.learn.model.Category;
import com.galdelin.apps.learn.model.DatabaseAdapter;

import java.util.List;

public class CategoryFragment extends SherlockFragment {

	/**
	 * Static, so newInstance(String) changes it for every instance, including ones already shown;
	 * onCreateView reads it to choose the highlight and takePhraseAction resets it to normal.
	 */
	public static String mActionMode = LearnApp.ACTION_NORMAL;

	private ListView list = null;
	private CategoryArrayAdapter categoryAdapter = null;
	private List<Category> categoryList = null;
	/**
	 * Id of the chosen category, -1 for none; saved with the instance state and passed on to the
	 * phrase view.
	 */
	public int currentCategoryId = -1;

	public static CategoryFragment newInstance() {
		return new CategoryFragment();
	}

	public static CategoryFragment newInstance(String actionMode) {
		mActionMode = actionMode;

		return newInstance();
	}

	@Override
	public void onDestroy() {
		if (categoryAdapter != null) categoryAdapter = null;
		if (categoryList != null) categoryList = null;

		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		final DatabaseAdapter db = new DatabaseAdapter(getSherlockActivity());

		// The same list object backs the adapter and the click listener, so a clicked position
		// maps straight to its category.
		categoryList = db.getCategories();

		categoryAdapter = new CategoryArrayAdapter(getSherlockActivity(), categoryList, R.layout.item_category);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(LearnApp.KEY_CATEGORY, currentCategoryId);

		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_category, container, false);

		list = (ListView) view.findViewById(R.id.listViewCategory);
		list.setAdapter(categoryAdapter);

		list.setOnItemClickListener(eventOnItemClickCategory(categoryList));

		if (LearnApp.isLargeScreenSize(getSherlockActivity())) {

			if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SEARCH) ||

			mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE)) {

				// Search and favorite modes show no category as selected.
				currentCategoryId = -1;

			} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_NORMAL)) {

				if (savedInstanceState != null) {
					// Restores the saved selection; Bundle.getInt gives 0 if the key is absent.
					currentCategoryId = savedInstanceState.getInt(LearnApp.KEY_CATEGORY);
				} else {
					currentCategoryId = LearnApp.DEFAULT_CATEGORY;
				}

				categoryAdapter.setCurrentCategoryId(currentCategoryId);
				categoryAdapter.notifyDataSetInvalidated();
			}

		}
		return view;
	}

	private OnItemClickListener eventOnItemClickCategory(final List<Category> categoryList) {
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

				final Category category = categoryList.get(position);
				// Set before the edition check, so a locked category also becomes current even
				// though only the sale dialog opens.
				currentCategoryId = category.getId();
				
				// The pro edition opens every category; otherwise only categories with status 1
				// open, and the rest stop the pane's play-all state and show the sale dialog.
				if (getString(R.string.app_edition).equalsIgnoreCase("pro")) {
					takePhraseAction();

				} else {

					if (category.getStatus() == 1) {
						takePhraseAction();
					} else {

						final PhraseFragment df = (PhraseFragment) getFragmentManager().findFragmentById(R.id.detailFragment);
						if (df != null) df.resetStatePlayAll();

						final SaleDialogFragment saleDialogFragment = new SaleDialogFragment();
						saleDialogFragment.show(getActivity().getSupportFragmentManager(), "saleDialog");
					}
				}

				// Rebuilds the action bar menu after the selection changed.
				getSherlockActivity().supportInvalidateOptionsMenu();

				// dismiss keyboard
				final InputMethodManager imm = (InputMethodManager) getSherlockActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		};
	}

	private void takePhraseAction() {

		// A detail pane in this layout means two-pane mode; without one, a PhraseFragmentActivity
		// is started with the mode and category as extras.
		final PhraseFragment df = (PhraseFragment) getFragmentManager().findFragmentById(R.id.detailFragment);

		if (df == null) {
			final Intent intent = new Intent();
			intent.setClass(getActivity(), PhraseFragmentActivity.class);
			intent.putExtra(LearnApp.KEY_ACTION_MODE, LearnApp.ACTION_NORMAL);
			intent.putExtra(LearnApp.KEY_CATEGORY, currentCategoryId);

			startActivity(intent);
		} else {
			// Resets the shared mode and highlights the chosen row before swapping in a new phrase
			// fragment for that category.
			mActionMode = LearnApp.ACTION_NORMAL;

			categoryAdapter.setCurrentCategoryId(currentCategoryId);
			categoryAdapter.notifyDataSetInvalidated();

			final PhraseFragment phraseFragment = PhraseFragment.newInstance(LearnApp.ACTION_NORMAL, currentCategoryId);

			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.detailFragment, phraseFragment).commit();
		}
	}

}
