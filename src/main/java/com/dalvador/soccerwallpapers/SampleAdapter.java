/*
 * Supplies one EditorFragment per entry of MainActivity.imgName, passing each its page index and
 * the context held here.
 */
package com.dalvador.soccerwallpapers;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SampleAdapter extends FragmentPagerAdapter
{
	private Context cont;
	public SampleAdapter(FragmentManager mgr, Context context) {
		super(mgr);
		this.cont=context;
	}
	@Override
	public int getCount() {
		// The page count follows the array length, which is 150.
		return(MainActivity.imgName.length);
	}
	
	@Override
	public Fragment getItem(int position) {
		return(EditorFragment.newInstance(position, cont));
	}
}
