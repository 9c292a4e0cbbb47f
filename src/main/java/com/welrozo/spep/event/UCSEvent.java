/*
 * Pairs an integer message id with a ContentValues payload; getEvent is a factory that fills both
 * public fields.
 */
package com.welrozo.spep.event;

import android.content.ContentValues;

public class UCSEvent
{

	public static final int UCSEvent_Params = 0x01;
	
	public int msgID = 0;
	public ContentValues data = null; 
	
	
	public static UCSEvent getEvent(int aMsgId, ContentValues aData)
	{
		UCSEvent result = new UCSEvent();
		
		result.msgID = aMsgId;
		result.data = aData;

		return result;
	}
	
}
