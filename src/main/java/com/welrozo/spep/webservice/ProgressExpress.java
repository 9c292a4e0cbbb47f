/*
 * Holds Progress_Q1 to Progress_Q3 for one LessonIdx, all starting at 0; ResponseUserProgress
 * lists these.
 */
package com.welrozo.spep.webservice;

public class ProgressExpress {

	public int LessonIdx = 0;
	public int Progress_Q1 = 0;
	public int Progress_Q2 = 0;
	public int Progress_Q3 = 0;
}
