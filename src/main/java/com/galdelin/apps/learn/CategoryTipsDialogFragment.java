package com.galdelin.apps.learn;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class CategoryTipsDialogFragment extends DialogFragment {
	/**
	 * Read from the arguments in onCreate, so each instance keeps its own tips, also when it is
	 * restored. Instances made by newInstance() show none.
	 */
	private String txtTips = "";

	public static CategoryTipsDialogFragment newInstance(String tips) {
		CategoryTipsDialogFragment f = new CategoryTipsDialogFragment();

		Bundle args = new Bundle();
		args.putString("tips", tips);
		f.setArguments(args);

		return f;
	}
	
	public static CategoryTipsDialogFragment newInstance() {
		return new CategoryTipsDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set dialog style and theme
		setStyle(STYLE_NO_FRAME, R.style.ThemeDialogCustom);
		if (getArguments() != null)
			txtTips = getArguments().getString("tips");

		// The instance is kept across configuration changes instead of being recreated.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_category_tips, container, false);

		TextView textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
		Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/museo.ttf");
		textViewTitle.setTypeface(face);

		WebView webview = (WebView) v.findViewById(R.id.webViewTips);
		webview.loadData(txtTips, "text/html; charset=UTF-8", null);
		// A transparent background lets the dialog theme show through the tips.
		webview.setBackgroundColor(Color.TRANSPARENT);

		// prepare action button
		final Button buttonClose = (Button) v.findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The dialog exists once the view is created, so cancel-on-outside-touch is set here.
		getDialog().setCanceledOnTouchOutside(true);
	}

	@Override
	public void onDestroyView() {
		// The retained fragment makes a new dialog for the new activity; the old one is dismissed
		// without telling onDismiss, which would remove the fragment and the new dialog with it.
		if (getDialog() != null)
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

}
