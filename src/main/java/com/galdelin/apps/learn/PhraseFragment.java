/*
 * Shows phrases as an expandable list with one group per phrase and a single detail child under
 * each. The phrases are loaded from the database according to a mode kept in static fields:
 * search, favorites, sorting favorites or a category. onCreateView loads the phrases, flattens
 * them into parallel group and child map lists and builds the inner adapter over them; the
 * adapter, the drop listener and the nav buttons then read and change those lists, the mode and
 * the current play index. Audio comes from raw resources named by a SHA-1 of the voice-over name
 * plus a voice suffix. Play-all chains tracks through a Handler with a one-second gap, and
 * stopAudio ends both the player and any pending step.
 */
package com.galdelin.apps.learn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.galdelin.apps.learn.component.DragNDropExpandableListView;
import com.galdelin.apps.learn.helper.PhraseHelper;
import com.galdelin.apps.learn.model.DatabaseAdapter;
import com.galdelin.apps.learn.model.Phrase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhraseFragment extends SherlockFragment implements View.OnClickListener {

	public SharedPreferences mPref = null;
	public PhraseHelper mPhraseHelper = null;

	public ExpandableListView mExpandableListView = null;
	public phraseAdapter mExpandableAdapter = null;
	public MediaPlayer audioPlayer = null;

	/**
	 * Group rows in list order; each map holds Title, Favorite and VoiceOver as strings, plus Id,
	 * which the drop listener and the favorite toggle parse back to an int.
	 */
	private ArrayList<Map<String, String>> mGroupData = null;
	/**
	 * Kept index-parallel with mGroupData: entry i is a one-element list holding the detail map
	 * for group i, so any reorder must move both lists together, as onDrop does.
	 */
	private ArrayList<List<Map<String, String>>> mChildData = null;
	public List<Phrase> phraseList = null;

	/**
	 * Group whose audio is current or was last chosen; -1 means none. It also decides which group
	 * row getGroupView highlights.
	 */
	private int mCurrentPlayIndex = -1;

	private RelativeLayout mPlacePhraseHeader;
	private ImageView btnInNavDrag;
	private ImageView btnInNavClear;
	private ImageView btnInNavPlay;
	private TextView textTitleInNav;
	private ImageView imageViewEmpty;
	private TextView textViewEmpty;

	/**
	 * Static, so each newInstance overload writes state shared by every instance of this fragment;
	 * mCategoryId and mTermQuery keep their last values until another overload sets them.
	 */
	static String mActionMode = LearnApp.ACTION_NORMAL;
	static int mCategoryId = LearnApp.DEFAULT_CATEGORY;
	static String mTermQuery = null;
	/**
	 * True while play-all runs; the play button flips it and resetStatePlayAll clears it.
	 */
	private Boolean playAllState = false;
	private final Handler mHandler = new Handler();
	/**
	 * Posted with a delay after each track ends; stopAudio removes it from mHandler, so a stop
	 * during the gap keeps the loop from resuming.
	 */
	private final Runnable mPlayNext = new Runnable() {
		@Override
		public void run() {
			playAudioLoop();
		}
	};

	public static PhraseFragment newInstance() {
		return new PhraseFragment();

	}

	/**
	 * Overloads chain toward the no-argument form, each setting one static first; for example
	 * newInstance(ACTION_SEARCH, "hello") stores the query, then the mode, then builds the
	 * fragment.
	 */
	public static PhraseFragment newInstance(String actionMode) {
		mActionMode = actionMode;
		return newInstance();
	}

	public static PhraseFragment newInstance(String actionMode, int cateId) {
		mCategoryId = cateId;
		return newInstance(actionMode);
	}

	public static PhraseFragment newInstance(String actionMode, String termQ) {
		mTermQuery = termQ;
		return newInstance(actionMode);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the mode and the play index are written here; onCreate reads the same two keys
		// back.
		outState.putString(LearnApp.KEY_ACTION_MODE, mActionMode);
		outState.putInt(LearnApp.KEY_CURRENT_PLAY_INDEX, mCurrentPlayIndex);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns the lowercase hex SHA-1 of the text's bytes in the platform default charset, or an
	 * empty string when SHA-1 is unavailable.
	 */
	private String hash_sha1(String text) {
		String hashtext = "";
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(text.getBytes());
			byte byteData[] = md.digest();

			// convert the bytes to hex format
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				// Adding 0x100 forces three hex digits and substring(1) drops the leading one, so
				// each byte becomes exactly two digits: byte 0x0a gives 266, "10a", then "0a";
				// byte -1 masks to 255, giving 511, "1ff", then "ff". The 20-byte digest yields 40
				// characters.
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16) .substring(1));
			}

			hashtext = sb.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return hashtext;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A restored state overwrites the static mode with the saved one before onCreateView reads
		// it.
		if (savedInstanceState != null) {
			mActionMode = savedInstanceState.getString(LearnApp.KEY_ACTION_MODE);
			mCurrentPlayIndex = savedInstanceState.getInt(LearnApp.KEY_CURRENT_PLAY_INDEX);
		}
		mPref = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
		mPhraseHelper = new PhraseHelper(getSherlockActivity());
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_phrase, container, false);

		// get phrase list view
		mExpandableListView = (DragNDropExpandableListView) view
				.findViewById(R.id.expandableListView);
		mPlacePhraseHeader = (RelativeLayout) view
				.findViewById(R.id.headerView);

		btnInNavDrag = (ImageView) view.findViewById(R.id.buttonDragAction);
		btnInNavClear = (ImageView) view
				.findViewById(R.id.buttonClearFavorite);
		btnInNavPlay = (ImageView) view.findViewById(R.id.buttonPlayPhrase);
		textTitleInNav = (TextView) view.findViewById(R.id.textViewNavTitle);
		
		// attach event
		btnInNavDrag.setOnClickListener(this);
		btnInNavClear.setOnClickListener(this);
		btnInNavPlay.setOnClickListener(this);

		imageViewEmpty = (ImageView) view.findViewById(R.id.imageViewEmpty);
		textViewEmpty = (TextView) view.findViewById(R.id.textViewEmpty);

		// A null result hides the list; the mode checks below still run on phraseList.
		phraseList = getPhraseByAction();
		if (phraseList == null)
			mExpandableListView.setVisibility(View.GONE);

		// check action mode
		btnInNavDrag.setVisibility(View.GONE);
		if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SEARCH)) { // search mode

			// Picks the plural title when more than one result was found.
			textTitleInNav.setText(getString((phraseList.size() > 1) ? R.string.txt_results : R.string.txt_result));
			textTitleInNav.setVisibility(View.VISIBLE);

		} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE) || mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {
			// for favorite
			btnInNavDrag.setVisibility(View.VISIBLE);
			// In sorting mode the drag button shows the done icon, and clear and play are hidden
			// so playback cannot start while rows are reordered.
			if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {
				btnInNavDrag.setImageResource(R.drawable.ic_reorder_done);
			} else {
				btnInNavDrag.setImageResource(R.drawable.ic_reorder);
			}
			
			if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {
				btnInNavClear.setVisibility(View.GONE);
				btnInNavPlay.setVisibility(View.GONE);
			} else {
				btnInNavClear.setVisibility(View.VISIBLE);
				btnInNavPlay.setVisibility(View.VISIBLE);
			}
			textTitleInNav.setVisibility(View.GONE);

		} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_NORMAL)) {
			// for play all
			textTitleInNav.setText(getString(R.string.main_menu_playall));
			textTitleInNav.setVisibility(View.VISIBLE);
		}

		// attach long click event to view
		mExpandableListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// expandable list view, is it a group or child view?
						int itemType = ExpandableListView.getPackedPositionType(id);

						// Both branches open the copy dialog for the group decoded from the packed
						// id; returning false leaves the long click unconsumed.
						if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
							// read an item row
							int groupPosition = ExpandableListView.getPackedPositionGroup(id);
							// if group child view
							createCopyDialog(groupPosition);

						} else if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
							// if group show dialog; position counts open child rows too, so the
							// group comes from the id
							createCopyDialog(ExpandableListView.getPackedPositionGroup(id));
						}
						return false;
					}
				});

		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Clicking a group header stops any playback and clears play-all before the list
				// expands or collapses it.
				resetStatePlayAll();
				// refresh menu
				if (!mActionMode.equalsIgnoreCase(LearnApp.ACTION_SEARCH)) getSherlockActivity().supportInvalidateOptionsMenu();
				// False lets the list run its own expand or collapse handling.
				return false;
			}
		});

		// Drag reordering is wired only for the favorite modes and only when the list is the
		// drag-and-drop subclass.
		if ((mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE) || mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) && mExpandableListView instanceof DragNDropExpandableListView) {
			((DragNDropExpandableListView) mExpandableListView).setDropListener(new DragNDropExpandableListView.DropListener() {

				@Override
				public void drop(int from, int to) {
					// The adapter moves the group and its child first, then each phrase's favorite
					// weight is rewritten as its new index: with A, B, C and a drop from 0 to 2,
					// the order becomes B, C, A and the weights B=0, C=1, A=2.
					mExpandableAdapter.onDrop(from, to);
					mExpandableListView.invalidateViews();

					DatabaseAdapter db = new DatabaseAdapter(getSherlockActivity());
					for (int i = 0; i < (mGroupData.size()); i++) {
						db.updateWeightFavorite(
								Integer.parseInt(mGroupData.get(i).get("Id")),
								i);
					}
				}
			});
		}
		// The group and child lists must be filled before bindPhraseToAdapter, which checks
		// mGroupData to choose between the list and the empty view.
		filterDataFromPhraseListToGroupAndChildData(phraseList);
		bindPhraseToAdapter();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Stores the result in the phraseList field as well as returning it. In normal mode with a
	 * category id of 0 or less, no query runs and the previous value stays.
	 */
	public List<Phrase> getPhraseByAction() {

		DatabaseAdapter db = new DatabaseAdapter(getSherlockActivity());
		if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SEARCH)) {
			// search mode
			phraseList = db.getPhrases(mTermQuery, getVoiceOverSuffix());

		} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE) || mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {
			// favorite mode
			phraseList = db.getFavoritePhrases();

		} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_NORMAL)) {
			if (mCategoryId > 0) {
				// category item action
				phraseList = db.getPhrases(mCategoryId, getVoiceOverSuffix());
			}
		}
		return phraseList;
	}

	public void bindPhraseToAdapter() {

		// The header with the nav buttons shows only when there are at least two phrases.
		if (phraseList.size() > 1) {
			// show header view
			mPlacePhraseHeader.setVisibility(View.VISIBLE);
		} else {
			// hide header view
			mPlacePhraseHeader.setVisibility(View.GONE);
		}

		// Keys for the three detail text views, in view order; SimpleExpandableListAdapter binds
		// only as many keys as there are target ids, so only the first three are shown and the
		// trailing ones are not.
		String[] phraseDetailField = new String[] { "FemaleNative",
				"FemalePhonetic", "FemaleTips", "VoiceOver", "Id", "Title" };
		
		if (mGroupData != null && mGroupData.size() > 0) {
			if (LearnApp.getCurrentVoiceOver(getActivity(), mPref).equalsIgnoreCase("male"))
				phraseDetailField = new String[] { "MaleNative", "MalePhonetic",
						"MaleTips", "VoiceOver", "Id", "Title" };

			// The adapter receives the fragment's own group and child lists, so onDrop changes in
			// place are what it displays.
			mExpandableAdapter = new phraseAdapter(getSherlockActivity(),
					mGroupData, R.layout.item_phrase, new String[] { "Title",
							"VoiceOver" }, new int[] { R.id.textViewTitle },
					mChildData, R.layout.item_phrase_expand,
					phraseDetailField,
					new int[] { R.id.textViewNative, R.id.textViewPhonetic,
							R.id.textViewTips });

			mExpandableListView.setAdapter(mExpandableAdapter);
			mExpandableListView.setVisibility(View.VISIBLE);

		} else {
			// set empty view if data not found
			// check view
			if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SEARCH)) {
				imageViewEmpty.setImageResource(R.drawable.ic_search_300);
				textViewEmpty.setText(getString(R.string.empty_search));

			} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE) || mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {
				imageViewEmpty.setImageResource(R.drawable.ic_fav_300);
				textViewEmpty.setText(getString(R.string.emtpy_favorite));

			} else if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_NORMAL)) {
				// category item action
			}

			mExpandableListView.setVisibility(View.GONE);
		}

	}

	public void filterDataFromPhraseListToGroupAndChildData(List<Phrase> phraseList) {

		// Fresh lists replace the old ones, so each call rebuilds the whole view data from the
		// given phrases.
		mGroupData = new ArrayList<Map<String, String>>();
		mChildData = new ArrayList<List<Map<String, String>>>();

		for (Iterator<Phrase> phrase = phraseList.iterator(); phrase.hasNext();) {
			Phrase ph = phrase.next();
			// filter phrase from list

			Map<String, String> curGroupMap = new HashMap<String, String>();
			mGroupData.add(curGroupMap);
			curGroupMap.put("Title", ph.getTitle());
			curGroupMap.put("Favorite", "" + ph.getFavorite());
			curGroupMap.put("VoiceOver", "" + ph.getVoiceOver());

			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			// Each group gets exactly one child map; getChildView and createCopyDialog read only
			// element 0.
			Map<String, String> curChildMap = new HashMap<String, String>();
			children.add(curChildMap);

			curGroupMap.put("Id", ph.getId().toString());
			curChildMap.put("Title", ph.getTitle());
			curChildMap.put("FemaleNative", ph.getFemaleNative());
			curChildMap.put("FemalePhonetic", ph.getFemalePhonetic());
			curChildMap.put("FemaleTips", ph.getFemaleTips());
			// Both male and female texts are stored, so the voice chosen at display time selects
			// the fields without a reload.
			curChildMap.put("MaleNative", ph.getMaleNative());
			curChildMap.put("MalePhonetic", ph.getMalePhonetic());
			curChildMap.put("MaleTips", ph.getMaleTips());
			curChildMap.put("VoiceOver", ph.getVoiceOver());
			mChildData.add(children);
		}

	}

	/**
	 * Plays one phrase by name; currentView is not read. With forcePlay false, a tap while audio
	 * is playing is ignored because of the isPlaying check.
	 */
	public void playAudio(String filename, View currentView, Boolean forcePlay) {
		String suffix = getVoiceOverSuffix();
		// The voice suffix is appended before hashing, so "hello" with the female voice hashes
		// "hello_f".
		String fileNameWithSuffix = filename + "_" + suffix;

		if (forcePlay) {
			stopAudio();
		}

		LearnApp.dump("filename (original)" + fileNameWithSuffix);
		// The hex digest may begin with a digit, and the "l" prefix makes the resource name begin
		// with a letter.
		String fileNameHashed = "l" + hash_sha1(fileNameWithSuffix);
		LearnApp.dump("filename (sha1) " + fileNameHashed);
		if (audioPlayer == null || (audioPlayer != null && !audioPlayer.isPlaying())) {
			try {

				stopAudio();

				// audio files are raw resources named by the hashed file name
				int resID = getResources().getIdentifier(fileNameHashed, "raw", getActivity().getPackageName());
				// If no raw resource matches, getIdentifier returns 0 and create returns null, so
				// the listener call below throws and the empty catch leaves nothing playing.
				audioPlayer = MediaPlayer.create(getActivity(), resID);

				audioPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								audioPlayer.start();
							}
						});

				audioPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
							}
						});

				audioPlayer
						.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

							@Override
							public void onVideoSizeChanged(MediaPlayer mediaPlayer,
									int arg1, int arg2) {
							}
						});

			} catch (Exception ex) {
			}
		}
	}

	/**
	 * One step of play-all: expands and selects the current group, plays its audio, and on
	 * completion advances the index and schedules the next step.
	 */
	public void playAudioLoop() {

		if (mGroupData != null && mGroupData.size() > 0) {

			// An index past the end or -1 restarts at group 0. With three groups, finishing index
			// 2 makes it 3, and this check wraps it back to 0, so play-all cycles until stopAudio
			// cancels it.
			if ((mCurrentPlayIndex > (mGroupData.size() - 1))
					|| mCurrentPlayIndex == -1) {
				mCurrentPlayIndex = 0;
			}
			// Expanding the group runs the adapter's onGroupExpanded, which collapses the others
			// and sets mCurrentPlayIndex to this group; stopAudio below then replaces any audio
			// that autoplay started there.
			mExpandableListView.expandGroup(mCurrentPlayIndex);
			mExpandableListView.setSelection(mCurrentPlayIndex);

			Map<String, String> item = mGroupData.get(mCurrentPlayIndex);

			String suffix = getVoiceOverSuffix();
			// The file name comes from the group map, unlike playAudio, which is given it by the
			// caller.
			String filename = item.get("VoiceOver") + "_" + suffix;
			LearnApp.dump("filename (original)" + filename);
			String fileNameHashed = "l" + hash_sha1(filename);
			LearnApp.dump("filename (sha1) " + fileNameHashed);
			try {

				stopAudio();

				int resID = getResources().getIdentifier(fileNameHashed, "raw", getActivity().getPackageName());
				audioPlayer = MediaPlayer.create(getActivity(), resID);

				audioPlayer .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								audioPlayer.start();
							}
						});

				audioPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// play the next phrase
								LearnApp.dump("on complate play next audio");
								// Advancing before the next call lets playAudioLoop pick the
								// next group or wrap.
								mCurrentPlayIndex++;
								// wait one second before moving to the next item, without
								// holding up the main thread; stopAudio cancels the wait
								mHandler.postDelayed(mPlayNext, 1000L);
							}
						});

				audioPlayer
						.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

							@Override
							public void onVideoSizeChanged(MediaPlayer mediaPlayer,
									int arg1, int arg2) {
							}
						});

			} catch (Exception ex) {

			}
		}
	}

	public void stopAudio() {
		// Removing the pending step before releasing keeps a stop made during the one-second gap
		// from starting the next track.
		mHandler.removeCallbacks(mPlayNext);
		if (audioPlayer != null) {
			audioPlayer.release();
			// Clearing the field lets playAudio's null check treat the fragment as idle.
			audioPlayer = null;
		}
	}

	/**
	 * Stops audio and ends play-all; callers use it before changing mode or starting playback.
	 */
	public void resetStatePlayAll() {
		stopAudio();
		// The label is the play-all one only while play-all runs, so a search keeps its title.
		if (playAllState) {
			btnInNavPlay .setImageResource(R.drawable.ic_playall);
			textTitleInNav.setText(getString(R.string.txt_playall));
		}
		playAllState = false;
	}

	/**
	 * Returns "m" for the male voice setting and "f" for any other; playAudio and playAudioLoop
	 * put it in the hashed file name.
	 */
	public String getVoiceOverSuffix() {
		return ((LearnApp.getCurrentVoiceOver(this.getActivity(), this.mPref).equalsIgnoreCase("male"))?"m":"f");
	}

	@Override
	public void onDestroy() {
		stopAudio();

		if (mExpandableAdapter != null)
			mExpandableAdapter = null;

		if (mGroupData != null)
			mExpandableAdapter = null;

		if (mExpandableAdapter != null)
			mChildData = null;
		super.onDestroy();
	}

	/**
	 * Extends the library adapter with accordion expansion, per-row playback and favorite toggles,
	 * and reorder support; it works on the enclosing fragment's mGroupData and mChildData
	 * directly.
	 */
	class phraseAdapter extends SimpleExpandableListAdapter {

		String[] phraseDetailField = null;

		public phraseAdapter(Context context,
				List<? extends Map<String, ?>> groupData, int groupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo) {

			super(context, groupData, groupLayout, groupFrom, groupTo,
					childData,
					childLayout, childFrom, childTo);
		}

		public void onRemove(int which) {
			// Out-of-range indices, including negative ones, are ignored.
			if (which < 0 || which >= mGroupData.size())
				return;
			mGroupData.remove(which);
		}

		public void onDrop(int from, int to) {

			Map<String, String> groupTemp = mGroupData.get(from);

			// The group is removed before it is reinserted, so to is an index in the shortened
			// list; the child list is moved the same way to keep both lists parallel.
			mGroupData.remove(from);
			mGroupData.add(to, groupTemp);

			List<Map<String, String>> child = mChildData.get(from);
			mChildData.remove(from);
			mChildData.add(to, child);

		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			View v = super.getChildView(groupPosition, childPosition,
					isLastChild, convertView, parent);
			
			//get data
			final List<Map<String, String>> child = mChildData.get(groupPosition);

			TextView textViewNative = (TextView) v.findViewById(R.id.textViewNative);
			// Native text alignment comes from a string resource: "left" aligns left and any other
			// value aligns right.
			if (getString(R.string.navtive_alignment).equalsIgnoreCase("left"))	{
				textViewNative.setGravity(Gravity.LEFT);
			} else {
				textViewNative.setGravity(Gravity.RIGHT);
			}
			
			TextView textViewPhonetic = (TextView) v.findViewById(R.id.textViewPhonetic);
			TextView textViewTips = (TextView) v.findViewById(R.id.textViewTips);

			//fontSize
			int basefontSize = LearnApp.getCurrentRealFontSize(mPref);
			// Female keys are the default; the male voice setting switches all three.
			String fieldTips = "FemaleTips";
			String fieldNative = "FemaleNative";
			String fieldPhonetic = "FemalePhonetic";
			
			if (LearnApp.getCurrentVoiceOver(getActivity(), mPref).equalsIgnoreCase("male")) {
				fieldTips = "MaleTips";
				fieldNative = "MaleNative";
				fieldPhonetic = "MalePhonetic";
			}
			
			//set text to textView
			textViewNative.setVisibility(View.GONE);
			if (child.get(0).get(fieldNative) != null && !child.get(0).get(fieldNative).equalsIgnoreCase("")) {
				textViewNative.setTextSize(basefontSize);
				textViewNative.setVisibility(View.VISIBLE);
			}
						
			textViewPhonetic.setVisibility(View.GONE);
			if (child.get(0).get(fieldPhonetic) != null && !child.get(0).get(fieldPhonetic).equalsIgnoreCase("")) {
				// Phonetic text is one size below the base; tips end two below, since the second
				// setTextSize call is the one that holds.
				textViewPhonetic.setTextSize(basefontSize - 1);
				textViewPhonetic.setVisibility(View.VISIBLE);
			}
			
			textViewTips.setVisibility(View.GONE);
			if (child.get(0).get(fieldTips) != null && !child.get(0).get(fieldTips).equalsIgnoreCase("")) {
				textViewTips.setTextSize(basefontSize);
				String htmlTips = "<b>Tips:</b> <i>" + child.get(0).get(fieldTips) + "</i>";
				textViewTips.setText(Html.fromHtml(htmlTips), TextView.BufferType.SPANNABLE);
				textViewTips.setTextSize(basefontSize - 2);
				textViewTips.setVisibility(View.VISIBLE);
			}
			
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the detail row makes its group current and plays its audio without
					// interrupting audio that is already playing.
					mCurrentPlayIndex = groupPosition;
					String audioName = child.get(0).get("VoiceOver");
					if (audioName != null && audioName.length() > 0) {
						playAudio(audioName, v.findViewById(R.id.imageViewAudio), false);
					}
				}
			});

			v.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});

			return v;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View v = super.getGroupView(groupPosition, isExpanded, convertView,
					parent);
			ImageView imageViewDrag = (ImageView) v
					.findViewById(R.id.imageViewDrag);
			// Drag handles and list dragging are switched on only in sorting mode, and every bound
			// group row sets them again.
			if (!mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {
				imageViewDrag.setVisibility(View.GONE);
				((DragNDropExpandableListView) mExpandableListView).setCanDrag(false);
			} else {
				imageViewDrag.setVisibility(View.VISIBLE);
				((DragNDropExpandableListView) mExpandableListView).setCanDrag(true);
			}

			ImageView imageViewFavorite = (ImageView) v.findViewById(R.id.imageViewFavorites);
			TextView textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
			//fontSize
			int basefontSize = LearnApp.getCurrentRealFontSize(mPref);
			textViewTitle.setTextSize(basefontSize);
			
			Map<String, String> groupMap = mGroupData.get(groupPosition);
			// Favorite and Id were stored as strings in
			// filterDataFromPhraseListToGroupAndChildData and are parsed back here.
			final int favoriteStatus = Integer.parseInt(groupMap.get("Favorite"));
			final int phraseId = Integer.parseInt(groupMap.get("Id"));
			
			mPhraseHelper.setFavoriteStatus(imageViewFavorite, favoriteStatus);
				
			imageViewFavorite.setOnClickListener(new View.OnClickListener() {
		        
		        @Override
		        public void onClick(View v) {	
		        	    DatabaseAdapter db = new DatabaseAdapter(getSherlockActivity());
						// Toggles the flag: 1 becomes 0 and any other value becomes 1.
						db.updateFavorite(phraseId, (favoriteStatus == 1) ? 0 : 1);
						
		        		// After the write the phrases are reloaded and flattened again; only the
		        		// favorite modes rebuild the adapter, since an unfavorited phrase must
		        		// leave that list.
		        		phraseList = getPhraseByAction();
		    			filterDataFromPhraseListToGroupAndChildData(phraseList);

		    			if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE) || mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {	
		    				bindPhraseToAdapter();
		    			}
	        		notifyDataSetChanged();
		        }
		    });
			
			if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {
				imageViewFavorite.setVisibility(View.GONE);
			} else {
				imageViewFavorite.setVisibility(View.VISIBLE);
			}
			// highlight the group that is currently playing
			if (mCurrentPlayIndex == groupPosition) {
				v.setBackgroundColor(getResources().getColor(R.color.bgGroup));
			} else {	
				v.setBackgroundColor(Color.WHITE);
			}	

			return v;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

			// Keeps one group open at a time: every index except the expanded group is collapsed,
			// and that group becomes current.
			Integer Count = mExpandableListView.getAdapter().getCount();
			for (Integer ItemIdex = 0; ItemIdex < Count; ItemIdex++) {
				if (!ItemIdex.equals(groupPosition))
					mExpandableListView.collapseGroup(ItemIdex);
				else {
					mCurrentPlayIndex = groupPosition;
					if (LearnApp.getCurrentAutoPlay(mPref)) {
						//auto audio 
						LinearLayout ll = (LinearLayout) getChildView(groupPosition, 0, false, null, null);
						ImageView imageViewAudio = (ImageView) ll.findViewById(R.id.imageViewAudio);
						String audioName = mGroupData.get(groupPosition).get("VoiceOver");
						if (audioName != null && audioName.length() > 0) {
							// forcePlay stops the current audio first, so autoplay switches tracks
							// even while another is playing.
							playAudio(audioName, imageViewAudio, true);
						}
					}

				}
			}
			super.onGroupExpanded(groupPosition);
		}
	}

	@Override
	public void onClick(View v) {
		// The drag button is hidden on any click and each branch shows it again where the mode
		// allows.
		btnInNavDrag.setVisibility(View.GONE);

		if (v.getId() == R.id.buttonDragAction) {
			// always show
			// when click then change view
			btnInNavDrag.setVisibility(View.VISIBLE);
			// Entering sorting collapses all groups, clears the play index and stops play-all so
			// no row is expanded or highlighted during drag; clicking again returns to favorite
			// mode.
			if (!mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {
				// set initial view for sorting mode
				for (int i = 0; i < mExpandableAdapter.getGroupCount(); i++) {
					mExpandableListView.collapseGroup(i);
					mCurrentPlayIndex = -1;
				}

				mActionMode = LearnApp.ACTION_SORTING;
				resetStatePlayAll();
				btnInNavClear.setVisibility(View.GONE);
				btnInNavPlay.setVisibility(View.GONE);
				// refresh menu
				if (!mActionMode.equalsIgnoreCase(LearnApp.ACTION_SEARCH)) getSherlockActivity().supportInvalidateOptionsMenu();
				btnInNavDrag.setImageResource(R.drawable.ic_reorder_done);
				// show toast
				Toast toast = Toast.makeText(getSherlockActivity(), "Drag to sort", Toast.LENGTH_SHORT);
				toast.show();
			} else { // set initial view for favorite mode
				btnInNavClear.setVisibility(View.VISIBLE);
				btnInNavPlay.setVisibility(View.VISIBLE);
				btnInNavDrag.setImageResource(R.drawable.ic_reorder);
				mActionMode = LearnApp.ACTION_FAVORITE;
			}

			mExpandableListView.invalidateViews();
			
		} else if (v.getId() == R.id.buttonClearFavorite) {
			// Clearing favorites leaves sorting mode and turns dragging off before asking for
			// confirmation.
			btnInNavDrag.setVisibility(View.VISIBLE);
			resetStatePlayAll();
			btnInNavDrag.setImageResource(R.drawable.ic_reorder);
			mActionMode = LearnApp.ACTION_FAVORITE;
			((DragNDropExpandableListView) mExpandableListView).setCanDrag(false);
			mExpandableListView.invalidateViews();
			// check for clear all
			openConfirmDialog();
		} else if (v.getId() == R.id.buttonPlayPhrase) {
			// The old state is saved first because resetStatePlayAll sets playAllState to false. A
			// first tap finds false, shows the stop icon and starts the loop; a second tap finds
			// true and only stops.
			boolean wasPlaying = playAllState;
			resetStatePlayAll();
			
			if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {
				btnInNavDrag.setImageResource(R.drawable.ic_reorder);
				mActionMode = LearnApp.ACTION_FAVORITE;
				((DragNDropExpandableListView) mExpandableListView).setCanDrag(false);
				mExpandableListView.invalidateViews();
			}
			// The drag button shows again only in the favorite modes.
			if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING) || mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE) )
				btnInNavDrag.setVisibility(View.VISIBLE);
			
			// check for playall
			
			if (!wasPlaying) {
				btnInNavPlay .setImageResource(R.drawable.ic_playall_stop);
				textTitleInNav.setText(getString(R.string.txt_pause));
				
				playAudioLoop();
			}
			// change in-navigation button
			playAllState = !wasPlaying;
		}
	}

	/**
	 * Asks before deleting every favorite; the cancel button does nothing.
	 */
	private void openConfirmDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getSherlockActivity());
		alertDialog.setTitle(getString(R.string.txt_delete_all));
		alertDialog.setMessage(getString(R.string.txt_confirm_to_delete));

		alertDialog.setIcon(R.drawable.ic_favorite_clear);
		alertDialog.setPositiveButton(getString(R.string.txt_delete), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DatabaseAdapter db = new DatabaseAdapter(getSherlockActivity());
				// Clears all favorites, then reloads; in the favorite modes the rebuilt adapter
				// finds no groups and shows the empty view.
				db.clearFavorite();

				phraseList = getPhraseByAction();
				filterDataFromPhraseListToGroupAndChildData(phraseList);

				LearnApp.dump(mActionMode);
				if (mActionMode.equalsIgnoreCase(LearnApp.ACTION_FAVORITE) || mActionMode.equalsIgnoreCase(LearnApp.ACTION_SORTING)) {
					bindPhraseToAdapter();
				}

				mExpandableAdapter.notifyDataSetChanged();
			}
		});

		alertDialog.setNeutralButton(getString(R.string.txt_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * The deprecated android.text.ClipboardManager is used here, which the annotation covers.
	 */
	@SuppressWarnings("deprecation")
	private void createCopyDialog(int position) {

		List<String> listItems = new ArrayList<String>();
		// Offers the title plus the native and phonetic texts of the current voice, skipping null
		// texts.
		listItems.add(mChildData.get(position).get(0).get("Title"));
		
		if (LearnApp.getCurrentVoiceOver(getActivity(), mPref).equalsIgnoreCase("male")) {
			if (mChildData.get(position).get(0).get("MaleNative") != null)
				listItems.add(mChildData.get(position).get(0).get("MaleNative"));
			
			if (mChildData.get(position).get(0).get("MalePhonetic") != null)
				listItems.add(mChildData.get(position).get(0).get("MalePhonetic"));
		} else {
			if (mChildData.get(position).get(0).get("FemaleNative") != null)
				listItems.add(mChildData.get(position).get(0).get("FemaleNative"));
			
			if (mChildData.get(position).get(0).get("FemalePhonetic") != null)
				listItems.add(mChildData.get(position).get(0).get("FemalePhonetic"));
		}
		final CharSequence[] items = listItems.toArray(new CharSequence[listItems.size()]);

		// The dialog uses the action bar's themed context so it matches the action bar theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity().getSupportActionBar().getThemedContext());
		builder.setTitle("Pick a phrase to copy");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	// Choosing an item shows it in a toast and places it on the clipboard.
		    	Toast.makeText(getSherlockActivity().getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
		        ClipboardManager clipboard = (ClipboardManager) getSherlockActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		        clipboard.setText(items[item]);
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

}
