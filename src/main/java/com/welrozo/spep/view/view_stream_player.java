/*
 * Contract for a view whose playback can be halted through stopPlay.
 */
package com.welrozo.spep.view;

public interface view_stream_player {
	public void stopPlay();
}
