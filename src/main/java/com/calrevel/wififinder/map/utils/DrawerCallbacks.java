package com.calrevel.wififinder.map.utils;

/**
 * Implemented by the activities that host NavigationDrawerFragment: told the position of the
 * drawer entry the user tapped.
 */
public interface DrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
