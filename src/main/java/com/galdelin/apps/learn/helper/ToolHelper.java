/*
 * Holds a Context and has no behavior beyond its constructor.
 */
package com.galdelin.apps.learn.helper;

import android.content.Context;

public class ToolHelper {
	Context ctx;
	
	public ToolHelper(Context context){
		this.ctx = context;
	}
}
