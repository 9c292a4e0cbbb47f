/*
 * One Speaking_Items entry in ResponseUserProgress: PF, WM and PHOTO progress for a LessonIdx,
 * starting at 0.
 */
package com.welrozo.spep.webservice;

public class ProgressSpeaking {

	public int LessonIdx = 0;
	public int Progress_PF = 0;
	public int Progress_WM = 0;
	public int Progress_PHOTO = 0;
}
