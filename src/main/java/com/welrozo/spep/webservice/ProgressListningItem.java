/*
 * One Listening_Items entry in ResponseUserProgress: dialog and quiz progress for a LessonIdx,
 * starting at 0.
 */
package com.welrozo.spep.webservice;

public class ProgressListningItem {

	public int LessonIdx = 0;
	public int Progress_dialog = 0;
	public int Progress_quiz = 0;
}
