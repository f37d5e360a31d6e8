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

/**
 * Frameless dialog that shows a title and an HTML page in a WebView, with a close button.
 */
public class PageDialogFragment extends DialogFragment {

	/**
	 * Read from the arguments in onCreate, so each instance keeps its own page, also when it is
	 * restored. newInstance() without arguments shows an empty title and page.
	 */
	private String txtTitle = "";
	private String txtPage = "";

	public static PageDialogFragment newInstance(String title, String text) {
		PageDialogFragment f = new PageDialogFragment();
		
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("page", text);
		f.setArguments(args);
		
		return f;
	}
	
	public static PageDialogFragment newInstance() {
		return new PageDialogFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.ThemeDialogCustom);
		if (getArguments() != null) {
			txtTitle = getArguments().getString("title");
			txtPage = getArguments().getString("page");
		}
		
		// Keeps this fragment instance across configuration changes.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_page, container, false);
		
		TextView textViewTitle = (TextView)v.findViewById(R.id.textViewTitle);
		Typeface face = Typeface.createFromAsset(
				getActivity().getAssets(), "fonts/museo.ttf");
		textViewTitle.setTypeface(face);
		textViewTitle.setText(txtTitle);
		
		String customHtml = LearnApp.prepareHtml(getActivity(), txtPage);
		WebView webview = (WebView) v.findViewById(R.id.webViewPage);
		webview.loadData(customHtml, "text/html; charset=UTF-8", null);
		webview.setBackgroundColor(Color.TRANSPARENT);
		
		Button buttonClose = (Button) v.findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageDialogFragment.this.getDialog().dismiss();
			}
		});
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // Set here, where the dialog already exists; a touch outside it dismisses the dialog.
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
