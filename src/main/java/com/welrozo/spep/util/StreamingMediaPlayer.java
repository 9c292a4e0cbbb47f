/*
 * Downloads one audio url to a cache file on a background thread, then plays it with MediaPlayer
 * on the main thread. The item's progress bar tracks both steps: secondary progress shows the
 * downloaded share, and primary progress shows the play position, polled every 500 ms. A finished
 * download, a failure, playback errors and completion all end in finish(), which hands control
 * back to owner.stopPlay(). pause() and resume() work before or after the player exists.
 * interrupt() is a one-way teardown: after it, callbacks still pending do nothing to the UI or
 * owner.
 */
package com.welrozo.spep.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.welrozo.spep.R;
import com.welrozo.spep.view.view_stream_player;
import com.welrozo.spep.webservice.TNotifyListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one audio url on a background thread into the cache dir (file name = the url's last
 * path segment) and then plays that file. item.pb and item.PlayButton are updated on the main
 * thread, and owner.stopPlay() is called there when playback ends or fails.
 */
public class StreamingMediaPlayer
{
	public boolean paused = false;
	/** 1 while playing, 2 while paused, 0 otherwise. */
	public int status = 0;

	private Context context;
	private TNotifyListItem item;
	private view_stream_player owner;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Thread downloadThread = null;
	private MediaPlayer mediaPlayer = null;
	/**
	 * volatile because the download thread reads it while the main thread sets it in interrupt().
	 */
	private volatile boolean interrupted = false;

	public StreamingMediaPlayer(Context context, TNotifyListItem item, view_stream_player owner)
	{
		this.context = context;
		this.item = item;
		this.owner = owner;
	}

	/**
	 * mediaLengthInKb is used when the server sends no Content-Length, and mediaLengthInSeconds is
	 * the progress bar's max until the real duration is known.
	 */
	public void startStreaming(final String url, final long mediaLengthInKb, long mediaLengthInSeconds) throws Exception
	{
		// The same url tail always maps to the same cache file, e.g. ".../x/b.mp3" to
		// cacheDir/b.mp3, so a later download of that name overwrites it.
		final File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
		// Kept in milliseconds so it matches getDuration() later, e.g. 30 seconds gives a max of
		// 30000.
		item.pb.setMax((int)(mediaLengthInSeconds * 1000));
		item.pb.setProgress(0);
		item.pb.setSecondaryProgress(0);
		downloadThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Converts KB to bytes for the fallback length, e.g. 500 KB becomes 512000
					// bytes.
					download(url, mediaLengthInKb * 1024, file);
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// Posting moves player creation to the main thread; the check skips it
							// if interrupt() ran while this post was queued.
							if (!interrupted)
								startMedia(file);
						}
					});
				}
				catch (Exception e)
				{
					finish();
				}
			}
		});
		downloadThread.start();
	}

	private void download(String url, long defaultLength, File file) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		try
		{
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + conn.getResponseCode());
			// getContentLength() is -1 when the server sends no length, so the caller's estimate
			// becomes the divisor for the share.
			long length = conn.getContentLength() > 0 ? conn.getContentLength() : defaultLength;
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				byte[] buf = new byte[16384];
				long total = 0;
				int n;
				while ((n = in.read(buf)) != -1)
				{
					// Checked on every chunk. The exception reaches run()'s catch, whose finish()
					// post is then ignored because interrupted is set.
					if (interrupted)
						throw new Exception("interrupted");
					out.write(buf, 0, n);
					total += n;
					// Clamped so a body longer than the estimate still reads as full, e.g. 600000
					// bytes against 512000 gives 1, not 1.17.
					final float share = Math.min(1f, (float)total / length);
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (!interrupted)
								item.pb.setSecondaryProgress((int)(item.pb.getMax() * share));
						}
					});
				}
			}
			finally
			{
				out.close();
				in.close();
			}
		}
		finally
		{
			conn.disconnect();
		}
	}

	private void startMedia(File file)
	{
		try
		{
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					finish();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					finish();
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// the completion listener and finish() runs once.
					return true;
				}
			});
			mediaPlayer.setDataSource(file.getAbsolutePath());
			// prepare() is synchronous, so getDuration() below is valid; the whole file is already
			// on disk, so the secondary bar is set to full.
			mediaPlayer.prepare();
			item.pb.setMax(mediaPlayer.getDuration());
			item.pb.setSecondaryProgress(mediaPlayer.getDuration());
			// A pause() during the download keeps the prepared player waiting for resume().
			if (!paused)
				play();
		}
		catch (Exception e)
		{
			finish();
		}
	}

	private void play()
	{
		mediaPlayer.start();
		status = 1;
		item.PlayButton.setBackgroundResource(R.drawable.selector_btn_dpause);
		// Starts the polling loop, which reposts itself every 500 ms while status stays 1.
		handler.post(progressUpdater);
	}

	private Runnable progressUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			if (mediaPlayer != null && status == 1)
			{
				item.pb.setProgress(mediaPlayer.getCurrentPosition());
				handler.postDelayed(this, 500);
			}
		}
	};

	/** Calls owner.stopPlay() on the main thread unless this player was already interrupted. */
	private void finish()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!interrupted)
					owner.stopPlay();
			}
		});
	}

	public void pause()
	{
		paused = true;
		// Before the player exists, only paused is recorded; startMedia reads it and leaves the
		// prepared player waiting.
		if (mediaPlayer != null && status == 1)
		{
			mediaPlayer.pause();
			status = 2;
			handler.removeCallbacks(progressUpdater);
		}
		item.PlayButton.setBackgroundResource(R.drawable.selector_btn_dplay);
	}

	public void resume()
	{
		paused = false;
		// With no player yet, only the button changes; startMedia will then play, because paused
		// is now false.
		if (mediaPlayer != null)
			play();
		else
			item.PlayButton.setBackgroundResource(R.drawable.selector_btn_dpause);
	}

	public void interrupt()
	{
		interrupted = true;
		status = 0;
		// Clears queued progress updates, a pending startMedia and finish posts, so none of them
		// reach the UI afterwards.
		handler.removeCallbacksAndMessages(null);
		if (downloadThread != null)
			downloadThread.interrupt();
		if (mediaPlayer != null)
		{
			// Nulling after release makes pause, resume and progressUpdater skip the released
			// player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
