/*
 * One Voca_Items entry in ResponseUserProgress: progress and score for a LessonIdx, both starting
 * at 0.
 */
package com.welrozo.spep.webservice;

public class ProgressVocaItem {

	public int LessonIdx = 0;
	public int Progress = 0;
	public int Score = 0;
}
