/*
 * Builds the drawer's content as a ListView of the string array named in the hosting layout, and
 * forwards taps to the host activity as positions. onInflate captures the array's resource id
 * before onCreateView uses it, so the fragment must be declared in a layout that sets
 * android:entries. setup must run before isDrawerOpen or closeDrawer, because both act on the
 * DrawerLayout and container view that setup stores.
 */
package com.calrevel.wififinder.map.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrevel.wififinder.map.R;
import com.calrevel.wififinder.map.utils.DrawerCallbacks;

/**
 * The drawer's list of entries. The layout that holds the fragment names its entries with
 * android:entries, in the order of the host's DrawerCallbacks switch; tapping entry N tells the
 * host N.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * The namespace under which the entries attribute is looked up on the fragment's layout tag.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private int entries;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // This is the resource id of the string array, or 0 when the tag has no android:entries.
        entries = attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundResource(R.color.white);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, getResources().getStringArray(entries)));
        // The host activity is cast to DrawerCallbacks on each tap, so it must implement that
        // interface.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((DrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
            }
        });
        return listView;
    }

    /**
     * Links the drawer to the toolbar, whose home button then opens and closes it.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        fragmentContainerView = getActivity().findViewById(fragmentId);
        // The toggle listens to the drawer to animate the toolbar's home icon. syncState sets that
        // icon to match whether the drawer is open right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    public boolean isDrawerOpen() {
        // fragmentContainerView is the view found under the id passed to setup, and it is expected
        // to be the drawer's sliding child.
        return drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(fragmentContainerView);
    }
}
