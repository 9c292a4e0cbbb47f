/*
 * Holds one listening lesson with title, type and file, plus lists of sentences, images and
 * listening items that stay null until assigned.
 */
package com.welrozo.spep.object;

import java.util.ArrayList;

public class TListeningLabLessonItem 
{

	public int IDX					= 0;
	
	public String PKG_ID			= "";
	
	public String UNIQ_KEY			= "";
	
	public String LESSON_TITLE		= "";
	
	public int LESSON_TYPE			= 0;
	
	public String FILE_NAME			= "";
	
	public ArrayList<TListeningLabSentenceItem> LIST_SENTENCE	= null;
	
	public ArrayList<TListeningLabImageItem> LIST_IMAGEFILE		= null;
	
	public ArrayList<TListeningLabLCItem> LIST_LC				= null;
}
