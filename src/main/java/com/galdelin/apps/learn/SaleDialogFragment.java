/*
 * Shows a frameless dialog in the custom theme, inflated from dialog_sale, with its title set in a
 * bundled font. The buy button builds a market link from the app's own package name and hands it
 * to whatever activity handles ACTION_VIEW. The close button dismisses the dialog.
 */
package com.galdelin.apps.learn;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Offers the pro edition when a locked category is tapped: its button opens the pro package on
 * the market. It unlocks nothing.
 */
public class SaleDialogFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is created, which is why it runs in
		// onCreate and not in onCreateView.
		setStyle(STYLE_NO_FRAME, R.style.ThemeDialogCustom);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_sale, container, false);

		TextView textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
		// createFromAsset throws if fonts/museo.ttf is missing from assets, and the font is loaded
		// again each time the view is created.
		textViewTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/museo.ttf"));

		Button buttonBuy = (Button) v.findViewById(R.id.buttonBuy);
		buttonBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "pro" is appended with no separator, so for the package com.example.app the link
				// targets com.example.apppro.
				String link = LearnApp.getMarketLink(getActivity(), getActivity().getPackageName() + "pro");
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getActivity(), "There is no app store installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button buttonClose = (Button) v.findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		return v;
	}
}
