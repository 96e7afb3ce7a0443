/*
 * Holds one pager page: its RelativeLayout and a list of wrappers, each holding one child view.
 * createChild only builds a wrapper, which callers then add to childList.
 */
package com.calritro.view.CalritroView;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class CalritroViewPagerItemInfo {
public RelativeLayout rel;
public ArrayList<SecLevelItem> childList;

public CalritroViewPagerItemInfo(){
childList = new ArrayList<SecLevelItem>();
}

public SecLevelItem createChild( ){ 
	SecLevelItem childItem = new SecLevelItem();
	return childItem;
}	

class SecLevelItem{
	public View childView;
}
}
