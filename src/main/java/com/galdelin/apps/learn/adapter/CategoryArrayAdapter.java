/*
 * Binds Category items into rows inflated from the given layout, reusing recycled row views. A
 * recycled row keeps the state of the category it last showed, so each branch below sets both
 * cases: the tips button's visibility and listener, and the background colour.
 * setCurrentCategoryId only stores the id; the list has to be refreshed, for example with
 * notifyDataSetChanged, before the highlight moves.
 */
package com.galdelin.apps.learn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdelin.apps.learn.CategoryTipsDialogFragment;
import com.galdelin.apps.learn.R;
import com.galdelin.apps.learn.model.Category;

import java.util.List;

/**
 * Category rows: name, thumbnail (a drawable named by the category) and, when the category has
 * tips, a button that opens them. The row of the current category is highlighted.
 */
public class CategoryArrayAdapter extends ArrayAdapter<Category> {
	private int rowLayout;
	/**
	 * -1 leaves no row highlighted until an id is set, provided no category has id -1.
	 */
	private int currentCategoryId = -1;

	public CategoryArrayAdapter(Context context, List<Category> categories, int rowLayout) {
		super(context, rowLayout, categories);
		this.rowLayout = rowLayout;
	}

	public void setCurrentCategoryId(int categoryId) {
		currentCategoryId = categoryId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);

		final Category category = getItem(position);

		((TextView) v.findViewById(R.id.textViewName)).setText(category.getName());
		// getIdentifier returns 0 when no drawable has that name, and setImageResource(0) leaves
		// the image empty.
		int thumbnailId = getContext().getResources().getIdentifier(category.getThumbnail(), "drawable", getContext().getPackageName());
		((ImageView) v.findViewById(R.id.imageViewThumbnail)).setImageResource(thumbnailId);

		Button buttonTips = (Button) v.findViewById(R.id.buttonTips);
		// Null and empty tips both hide the button, and GONE also removes its space from the row.
		if (category.getTips() != null && category.getTips().length() > 0) {
			buttonTips.setVisibility(View.VISIBLE);
			buttonTips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast needs the adapter's context to be a FragmentActivity; any other
					// context throws ClassCastException on the tap.
					CategoryTipsDialogFragment.newInstance(category.getTips()).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "tipsDialog");
				}
			});
		} else {
			buttonTips.setVisibility(View.GONE);
		}

		// getId returns an Integer, so intValue throws NullPointerException for a category whose
		// id was never set.
		if (category.getId().intValue() == currentCategoryId) {
			v.setBackgroundColor(getContext().getResources().getColor(R.color.bgGroup));
		} else {
			v.setBackgroundColor(Color.WHITE);
		}
		return v;
	}
}
