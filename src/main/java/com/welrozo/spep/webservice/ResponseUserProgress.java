/*
 * Progress result: for listening, vocabulary, speaking and expression, a count, an overall
 * progress value and a list of the matching per-lesson progress type.
 */
package com.welrozo.spep.webservice;

import java.util.ArrayList;

public class ResponseUserProgress extends ObjectResponse {

	public int CNT_Listning = 0;
	public int PROGRESS_Listning = 0;
	/**
	 * Each list stays null until assigned, so a missing section reads differently from an empty
	 * one.
	 */
	public ArrayList<ProgressListningItem> Listening_Items = null;

	public int CNT_Voca = 0;
	public int PROGRESS_Voca = 0;
	public ArrayList<ProgressVocaItem> Voca_Items = null;

	public int CNT_Speaking = 0;
	public int PROGRESS_Speaking = 0;
	public ArrayList<ProgressSpeaking> Speaking_Items = null;

	public int CNT_Express = 0;
	public int PROGRESS_Express = 0;
	public ArrayList<ProgressExpress> Express_Items = null;

	/**
	 * Both dates are stored as strings, empty by default.
	 */
	public String DateFirstDownLoad = "";
	public String DateClose = "";
}
