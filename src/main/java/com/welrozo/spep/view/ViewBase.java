/*
 * Base type for the screens hosted by ViewFlipperHelper. Each subclass supplies its root View and
 * viewType, and the static cache hands out one instance per class. The helper drives the abstract
 * callbacks as screens are added, shown, swiped, closed and removed. previousChild links a screen
 * to the one it replaced, so back navigation can return there.
 */
package com.welrozo.spep.view;

import android.view.View;

import com.welrozo.spep.activity.IUCSActivity;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.UCSActivityHelper;
import com.welrozo.spep.activity.activity_main;

import java.lang.reflect.Constructor;
import java.util.LinkedList;

public abstract class ViewBase {

	private static LinkedList<ViewBase> view_list = new LinkedList<ViewBase>();

	protected View view = null;
	/**
	 * ViewFlipperHelper treats 0 as a sub view, which shows the back button and is removed by
	 * removeAllView(false); 1 is treated as the main view when going back.
	 */
	protected int viewType = 0; 
	protected UCSActivity mainActivity = null;
	
	private ViewBase previousChild = null; 
	
	public ViewBase(UCSActivity main) {
		mainActivity = main;
	}	
	abstract public void onAddView(); 
	abstract public void onRemoveView(); 
	abstract public void onInitView();
	abstract public void onCloseView(); 
	abstract public void onChangeView(int dir);
	abstract public void onReceivePhoneState(int state, String incomingNumber);
	public int GetViewType() {
		return viewType;
	}
	public View GetView() {
		return view;
	}
	
	public ViewBase getPreviousChild() {
		return previousChild;
	}
	public void setPreviousChild(ViewBase value) {
		previousChild = value;
	}
	
	// returns the cached instance of the given view class, creating it on first use
	public static ViewBase getView(Class<? extends Object> aClass, UCSActivity main) {
		ViewBase result = null;
		try {
			for(int i = 0; i < view_list.size(); i++) {
				if(view_list.get(i).getClass() == aClass) {
					result = view_list.get(i);
					break;
				}
			}
			if(result == null) {
				// Lookup is by exact class, so main is used only when the first instance is built.
				// The class needs a public constructor taking a UCSActivity; otherwise the
				// exception is swallowed and null is returned.
				Constructor<? extends Object> construct = aClass.getConstructor(new Class[] {UCSActivity.class});
				result = (ViewBase)construct.newInstance(new Object[] {main});			
				view_list.add(result);
			}
		} catch (Exception e) { }
		return result;
	}
	
	/**
	 * Later getView calls then construct fresh instances.
	 */
	public static void clearView() {
		try {
			view_list.clear();
		} catch (Exception e) { }
	}
	
	public void setCaption(String aCaption) {
		try {
			IUCSActivity ucsActivity = UCSActivityHelper.getUCSView(activity_main.class);
			if(ucsActivity != null) {
				((activity_main)ucsActivity).setCaption(aCaption);
			}
		} catch (Exception e) { }
	}
}
