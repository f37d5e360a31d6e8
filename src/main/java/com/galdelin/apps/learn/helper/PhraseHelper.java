/*
 * Turns phrase status and favorite values into UI decisions: whether a phrase is usable in the
 * current edition, and which favorite icon to show.
 */
package com.galdelin.apps.learn.helper;

import android.content.Context;
import android.widget.ImageView;

import com.galdelin.apps.learn.R;

public class PhraseHelper {
	private Context _context = null;
	
	public PhraseHelper(Context c) {
		_context = c;
	}
	
	public boolean isActive(int status) {
		if (_context.getString(R.string.app_edition).equalsIgnoreCase("lite")) {
			// In the lite edition, status 0 and 2 are inactive and any other status is active.
			return (status==0||status==2)?false:true;
		} else {
			return true;
		}
	}
	
	public void setFavoriteStatus(ImageView img_status, int favoriteStatus) {
		if (favoriteStatus != 1) {
			img_status.setImageResource(R.drawable.ic_fav_press);
		} else {
			img_status.setImageResource(R.drawable.ic_fav);
		}
	}
}
