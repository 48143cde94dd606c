/*
 * Inflates the fragment_open layout and returns it as the fragment's view, with no state or
 * further logic.
 */
package com.obvalor.amp2.amplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalor.amp2.amplayer.R;

public class OpeningFragment extends Fragment {
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_open, container, false);
		return v;
	}


}
