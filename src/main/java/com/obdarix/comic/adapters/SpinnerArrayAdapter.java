/*
 * ArrayAdapter of strings that draws each row in a light font loaded from the app's assets.
 */
package com.obdarix.comic.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SpinnerArrayAdapter extends ArrayAdapter<String>{

		Typeface myFont;

		public SpinnerArrayAdapter(Context context, int textViewResourceId, String[] _items) {
			super(context, textViewResourceId, _items);
			// Each constructor loads the font from assets again for its own adapter instance.
			myFont = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Light.ttf" );
		}
		
		public SpinnerArrayAdapter(Context context, int textViewResourceId, List<String> _items) {
			super(context, textViewResourceId, _items);
			myFont = Typeface.createFromAsset( context.getAssets(), "fonts/OpenSans-Light.ttf" );
		}

		@Override
		public TextView getView(int position, View convertView, ViewGroup parent) {
			// The cast assumes the row layout's root is a TextView, and any other view type throws
			// ClassCastException.
			TextView v = (TextView) super.getView(position, convertView, parent);
			v.setTypeface(myFont);
			return v;
		}
	}
