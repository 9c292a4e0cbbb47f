/*
 * Static registry of live IUCSActivity screens kept in registration order, plus the most recently
 * resumed one as currentView. Screens add themselves when created and remove themselves when
 * destroyed. Other code finds them by exact runtime class or by instance, reads their status,
 * closes them, or posts events to their Handlers. Class lookups return the first match, so with
 * two instances of one class the earlier registration wins. Only add and remove synchronize on the
 * list.
 */
package com.welrozo.spep.activity;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;

public class UCSActivityHelper {
	protected static IUCSActivity currentView = null;
	protected static ArrayList<IUCSActivity> viewItems = new ArrayList<>();
	
	public static IUCSActivity getCurrentView()
	{
		return currentView;
	}
	/**
	 * Matches the exact runtime class, so subclasses do not count; returns -1 when none is
	 * registered, distinct from 0 inactive and 1 active.
	 */
	public static int getViewStatus(Class<? extends Object> aClass)
	{
		for(int i=0;i<viewItems.size();i++)
		{
			if(viewItems.get(i).getClass()==aClass)
			{
				return viewItems.get(i).getStatus();
			}
		}
		return -1;
	}
	public static void setCurrentView(IUCSActivity aView)
	{
		currentView = aView;
	}
	/**
	 * Same exact-class, first-match rule as getViewStatus; null when no instance is registered.
	 */
	public static IUCSActivity getUCSView(Class<? extends Object> aClass)
	{
		for(int i=0;i<viewItems.size();i++)
		{
			if(viewItems.get(i).getClass()==aClass)
			{
				return viewItems.get(i);
			}
		}
		return null;
	}
	/**
	 * Compares by reference, so two instances of one class are separate entries.
	 */
	public static boolean hasUCSView(IUCSActivity aView)
	{
		for(int i=0;i<viewItems.size();i++)
		{
			if(viewItems.get(i)==aView)
			{
				return true;
			}
		}
		return false;
	}
	public static void addUCSView(IUCSActivity aView)
	{
		synchronized (UCSActivityHelper.viewItems) {
			// A repeated add of the same instance is ignored, so each screen appears once.
			if(hasUCSView(aView)==false)
			{
				UCSActivityHelper.viewItems.add(aView);
			}
		}
	}
	public static void removeUCSView(IUCSActivity aView)
	{
		synchronized (UCSActivityHelper.viewItems) {
			// Only the first reference match is removed; the break stops the loop before later
			// indices shift.
			for(int i=0;i<UCSActivityHelper.viewItems.size();i++)
			{
				if(UCSActivityHelper.viewItems.get(i)==aView)
				{
					UCSActivityHelper.viewItems.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * True when no registered screen reports status 1, for example when all are paused or the list
	 * is empty.
	 */
	public static boolean getIsBackground() {
		boolean inBackground = true;

		for (int i = 0; i < viewItems.size(); i++) {
			if (viewItems.get(i).getStatus() == 1) {
				inBackground = false;
				break;
			}
		}
		return inBackground;
	}
	
    public static void clearAllView()
    {
        for(int i=0;i<viewItems.size();i++)
        {
            // closeActivity calls finish, and the resulting onDestroy removes the entry later, so
            // the list does not shrink during this loop.
            viewItems.get(i).closeActivity();
        }
    }

	public static void clearAllView(Class<? extends Object> aClass)
	{
		for(int i=0;i<viewItems.size();i++)
		{
			if(viewItems.get(i).getClass()==aClass)
			{
				viewItems.get(i).closeActivity();
			}
		}
	}
	
	public static int getViewCount()
	{
		return viewItems.size();
	}
	
	/**
	 * Posts to every registered instance of exactly aClass; a failing entry is skipped and the
	 * loop continues.
	 */
	public static void dispatchEvent(Class<? extends Object> aClass, int aMsgId,ContentValues data)
	{
		for (int i = 0; i < viewItems.size(); i++) {
			try {
				if (viewItems.get(i).getClass() == aClass) {
					Handler handler = viewItems.get(i).getHandler();
					Message eventMsg = handler.obtainMessage(aMsgId, data);
					handler.sendMessage(eventMsg);
				}
			}
			catch (Exception e) {}
		}
		
	}

	/**
	 * Posts once, and only if aView is still registered; an unregistered view receives nothing.
	 */
	public static void dispatchEvent(IUCSActivity aView, int aMsgId,ContentValues data)
	{
		for (int i = 0; i < viewItems.size(); i++) {
			try {
				if (viewItems.get(i) == aView) {
					Handler handler = viewItems.get(i).getHandler();
					Message eventMsg = handler.obtainMessage(aMsgId, data);
					handler.sendMessage(eventMsg);
					break;
				}
			}
			catch (Exception e) {}
		}
				
	}
	
	// Sends the event to the first active view only
	public static void broadcastEvent(int aMsgId,ContentValues data)
	{
		// Registration order decides which active screen receives the event.
		Iterator<IUCSActivity> iter = viewItems.iterator();
		IUCSActivity item;
		while (iter.hasNext()) {
			item = iter.next();
			if (item.getStatus() != 1) {
				continue;
			} else {

				if (item.getHandler() != null) {
					Message eventMsg = item.getHandler().obtainMessage(
							aMsgId, data);
					item.getHandler().sendMessage(eventMsg);
				}
				break;
			}
		}

	}
}
