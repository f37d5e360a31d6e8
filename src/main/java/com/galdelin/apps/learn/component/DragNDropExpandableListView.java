package com.galdelin.apps.learn.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose rows can be dragged onto each other: with dragging on, a touch that
 * goes down on one row and up on another hands both positions to the DropListener. With dragging
 * off it is a plain ExpandableListView.
 */
public class DragNDropExpandableListView extends ExpandableListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private boolean mCanDrag = false;
	private DropListener mDropListener = null;
	private int mDragFrom = INVALID_POSITION;

	public DragNDropExpandableListView(Context context) {
		super(context);
	}

	public DragNDropExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragNDropExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCanDrag(boolean canDrag) {
		mCanDrag = canDrag;
	}

	public void setDropListener(DropListener dropListener) {
		mDropListener = dropListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanDrag || mDropListener == null)
			return super.onTouchEvent(ev);

		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragFrom = position;
			break;
		case MotionEvent.ACTION_UP:
			if (mDragFrom != INVALID_POSITION && position != INVALID_POSITION && position != mDragFrom)
				mDropListener.drop(mDragFrom, position);
			mDragFrom = INVALID_POSITION;
			break;
		case MotionEvent.ACTION_CANCEL:
			mDragFrom = INVALID_POSITION;
			break;
		}
		return true;
	}
}
