/*
 * Shows the app's navigation menu as a single-choice list and passes each tapped position to
 * AmpMainActivity.SwitchFragment. The entries come from one of two string arrays. menuService is
 * used when customConstants.MENU_SERVICE is set and AudioPlayService is among the running
 * services; otherwise menuStrings is used. onActivityCreated builds the list and records the host
 * activity's simple name, which onResume and the click handler both read. updateMenuList makes the
 * same choice of array and rebuilds the list.
 */
package com.obvalor.amp2.amplayer.fragment;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obvalor.amp2.amplayer.AmpMainActivity;
import com.obvalor.amp2.amplayer.AudioPlayService;
import com.obvalor.amp2.amplayer.ConstantNameValue.customConstants;
import com.obvalor.amp2.amplayer.R;

public class MenuFragment extends Fragment {

	private String[] menuStrings;
    /**
     * Created here only on HONEYCOMB or later; each updateMenuList call replaces it with a new
     * adapter.
     */
    ArrayAdapter menuAdapter = null;
    private ListView menuList;
    private String activityName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_menu_layout, container, false);
		return v;
		
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		menuList = getView().findViewById(R.id.menuListScreen);
		
		if (customConstants.MENU_SERVICE) {
            if (isMusicServiceRunning(AudioPlayService.class)) 
            	menuStrings = getResources().getStringArray(R.array.menuService);
            else
            	menuStrings = getResources().getStringArray(R.array.menuStrings);
		} else {
			menuStrings = getResources().getStringArray(R.array.menuStrings);
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			menuAdapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_activated_1, menuStrings);
		}		
		
		// Set here, before any onResume runs, because onResume compares it to decide whether to
		// refresh the menu.
		activityName = getActivity().getClass().getSimpleName();
		menuList.setAdapter(menuAdapter);
		menuAdapter.notifyDataSetChanged();
		
		menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
		menuList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {			
				// When the menu sits in another activity, that activity is finished before the
				// tapped position is passed on.
				if ( !activityName.equals("AmpMainActivity") ) getActivity().finish();
				((AmpMainActivity) getActivity()).SwitchFragment(position);
			}
		});

	}
	
	@Override
    public void onStart() {
        super.onStart();
		
	}

    @Override
    public void onResume() {
    	// Only the main activity's menu is rebuilt here, so the entries follow whether the service
    	// is running at the time of each resume.
    	if (activityName.equals("AmpMainActivity") ) {
    		updateMenuList();
    	}
    	super.onResume();
    }

	public void updateMenuList() {
        if (customConstants.MENU_SERVICE) {
            if (isMusicServiceRunning(AudioPlayService.class)) 
            	menuStrings = getResources().getStringArray(R.array.menuService);
            else
            	menuStrings = getResources().getStringArray(R.array.menuStrings);
		} else {
			menuStrings = getResources().getStringArray(R.array.menuStrings);
		}
        menuAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, menuStrings );
        menuList.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
	}

    private boolean isMusicServiceRunning(Class<AudioPlayService> serviceClass) {
    	
	    ActivityManager manager = (ActivityManager) getActivity().getSystemService(getActivity().ACTIVITY_SERVICE); 
	    // Integer.MAX_VALUE asks for every running service. The match is on the fully qualified
	    // class name, so a class with the same simple name in another package does not count.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) { 
	            return true; 
	        } 
	    } 
	    return false; 
    } 
    
    @Override
    public void onPause() {
        super.onPause();

    }
}
