/*
 * Plays game audio on two paths. Small clips are loaded into a SoundPool and played at once.
 * Larger files are kept as asset paths and played one at a time through a single MediaPlayer, and
 * loadSound picks the path by file size. playSound only queues a large clip in pendingSound under
 * pendingLock; playPendingSound must be called afterwards to take it and start the player under
 * playLock. Music uses the same loading through musicHandle, and updateMusic queues it again
 * whenever nothing else is playing.
 */
package com.pellerio.sol5;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.SystemClock;

class SoundManager
{
	/**
	 * Set when updateMusic queues the music track, so that turning music off later stops the
	 * streams once.
	 */
	private boolean resumePending;
	/**
	 * Holds at most one queued MediaPlayer clip; playSound writes it and playPendingSound clears
	 * it.
	 */
	public MessageState pendingSound;
	/**
	 * True from when playPendingSound takes a clip until it finishes, so isIdle reports busy while
	 * the clip is being prepared.
	 */
	public boolean isLoading;
	private MessageState musicHandle;
	/**
	 * Tried in order by loadSound, and the null entry ends the search; extensionVolumes[i] is the
	 * size divisor for musicExtensions[i].
	 */
	String[] musicExtensions;
	float[] extensionVolumes;
	AssetManager assets;
    /**
     * Set by stopMusic; it lets startMusic start even while the system reports music as active.
     */
    boolean musicSuppressed;
	private MessageState spareHandle;
	public Object pendingLock;
	public Object playLock;
	private int priority;
	private boolean enabled;
	private boolean musicEnabled;
	private boolean musicPlaying;
	/**
	 * Uptime in milliseconds of the last accepted MediaPlayer request; 0 means none yet, which
	 * bypasses the rate limit.
	 */
	private int lastPlayTime;
	private SoundPool soundPool;
	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;
	/**
	 * stopStreams stops the ids after lastStopId up to and including lastStreamId.
	 */
	private int lastStreamId;
	private int lastStopId;

	public SoundManager()
	{
        this.musicSuppressed = false;
		this.spareHandle = new MessageState();
		this.pendingLock = new Object();
		this.playLock = new Object();
		this.priority = 0;
		this.enabled = true;
		this.musicHandle = new MessageState();
		this.musicEnabled = true;
		this.musicPlaying = false;
		this.lastPlayTime = 0;
		this.soundPool = new SoundPool (8, 3, 0);
		// Reads the activity, so the manager can only be built after GS60_Android_Main.activity is
		// set.
		this.audioManager = (AudioManager) GS60_Android_Main.activity.getSystemService (Context.AUDIO_SERVICE);
		this.musicExtensions = new String[]
		{ ".ogg", ".amr", ".mp3", ".mid", ".wav", null };
		this.extensionVolumes = new float[]
		{ 0.1f, 0.3f, 0.1f, 0.1f, 1.0f };
		this.assets = null;
		this.assets = GS60_Android_Main.activity.getAssets ();
		this.mediaPlayer = new MediaPlayer ();
		this.lastStreamId = 0;
		this.lastStopId = 0;
	}

	public void playPendingSound ()
	{
		MessageState localSound = null;

		// The clip is claimed and pendingSound is cleared in one locked step, so each queued clip
		// is taken once.
		synchronized (pendingLock)
		{
			if (pendingSound != null)
			{
				isLoading = true;
				localSound = pendingSound;
				pendingSound = null;
			}
		}
		if (localSound != null)
		{
			synchronized (playLock)
			{
				if (isLoading && localSound.hasText ())
				{
					AssetFileDescriptor afd = null;

					try
					{
						afd = assets.openFd (localSound.text);
						if (afd != null)
						{
							// Stop and reset return the single player to idle so that a new source
							// can be set; any clip already playing is cut off.
							mediaPlayer.stop ();
							mediaPlayer.reset ();
							mediaPlayer.setDataSource (afd.getFileDescriptor (), afd.getStartOffset (), afd.getLength ());
							mediaPlayer.prepare ();
							mediaPlayer.start ();
						}
						else
						{
							// No descriptor: unload the clip so it isn't queued again
							GS60_Android_Main.game.musicPlayer.unloadSound (localSound);
						}

						if (afd != null)
							afd.close ();
					}
					catch (Exception e)
					{
						// A failure while opening, preparing or starting leaves the clip unplayed
						// and unlogged; only the descriptor is closed.
						if (afd != null)
						{
							try
							{
								afd.close ();
							}
							catch (Exception e2)
							{
							}
						}
					}
				}
			}
		}
		// Cleared after the locks are released, and also when no clip was pending.
		isLoading = false;
	}

	/**
	 * Busy while a clip is queued, being prepared or playing on the MediaPlayer; SoundPool streams
	 * don't count.
	 */
	public boolean isIdle ()
	{
		boolean idle = true;

		if (pendingSound != null)
			idle = false;
		else if (isLoading)
			idle = false;
		else if (mediaPlayer.isPlaying ())
			idle = false;

		return idle;
	}

	@SuppressWarnings("resource")
	public void loadSound (MessageState soundHandle, String filePath, boolean outputToDevice /* unused */)
	{
		AssetFileDescriptor afd = null;
		int index;

		// Asset paths are relative, so a leading slash is dropped: "/sfx/click" becomes
		// "sfx/click". filePath must not be empty.
		if (filePath.charAt (0) == '/')
			filePath = filePath.substring (1);

		// Initialize
		unloadSound (soundHandle);

		// Load by hook or by crook
		soundHandle.count = 0;
		index = 0;
		// Each extension is tried until one works; a missing file throws inside the try and the
		// next extension is tried. At the end the handle holds a SoundPool id in count, a path in
		// text, or neither.
		while (musicExtensions [index] != null)
		{
			try
			{
				afd = assets.openFd (filePath + musicExtensions [index]);

				if (afd != null)
				{
					// The file length is divided by the extension's factor. A 50,000-byte .ogg
					// gives 500,000, which is under the 1,000,000 cutoff, so it goes to SoundPool.
					// A 200,000-byte .ogg gives 2,000,000, so it goes to MediaPlayer. A .wav goes
					// to SoundPool up to 999,999 bytes.
					int volume = (int) (afd.getLength () / extensionVolumes [index]);
					if (volume < 1000000)
					{
						soundHandle.count = soundPool.load (afd, 1);
						try
						{
							afd.close ();
						}
						catch (Exception e)
						{
						}

						// A SoundPool id of 0 means loading failed, so the next extension is
						// tried.
						if (soundHandle.count != 0)
							return;
					}
					else
					{
						// Large files are not loaded; only the asset path is kept, for playback
						// through playSound and playPendingSound.
						soundHandle.text = filePath + musicExtensions [index];

						try
						{
							afd.close ();
						}
						catch (Exception e)
						{
						}

						return;
					}
				}
			}
			catch (Exception e)
			{
			}

			index++;
		}
	}

	/**
	 * Won't start while the system reports music as active, unless this manager stopped its own
	 * music earlier. Won't restart while already playing.
	 */
	public void startMusic (String filename)
	{
		if (audioManager.isMusicActive () && musicSuppressed == false)
			return;

		if (musicPlaying == true)
			return;

		musicSuppressed = false;
		loadSound (musicHandle, filename, true);
		if (musicHandle.isActive ())
			musicPlaying = true;
	}

	/**
	 * Only the MediaPlayer is stopped; a music track loaded into SoundPool keeps its id. Clearing
	 * text and musicPlaying stops updateMusic from queuing it again.
	 */
	public void stopMusic ()
	{
		if (musicPlaying)
		{
			musicSuppressed = true;

			mediaPlayer.stop ();
			musicHandle.text = null;
			musicPlaying = false;
		}
	}

	/**
	 * For SoundPool clips, repeat is passed as the priority with loop 0, so each clip plays once,
	 * and the stream id is kept for stopStreams. MediaPlayer clips are only queued, after the
	 * enable, music, rate-limit and idle checks.
	 */
	public void playSound (MessageState sound, int repeat, int limit)
	{
		if (soundPool != null && sound != null && sound.hasCount ())
		{
			if (!enabled)
				return;

			/* Remember the stream id for later muting */
			sound.index = soundPool.play (sound.count, 1, 1, repeat, 0, 1);
			lastStreamId = sound.index;

		}
		else if (sound.hasText ())
		{
			int currentTime = (int) SystemClock.uptimeMillis ();

			if (!enabled)
				return;

			// While music is on and playing, queued clips are refused, because they would replace
			// the music on the single MediaPlayer.
			if (musicPlaying && musicEnabled)
				return;

			// A request within limit ms of the last accepted one is refused unless none was
			// accepted yet. For example, with limit 500, last 10000 and now 10300, 300 <= 500, so
			// the request is refused. The time is stored before the idle check, so a request
			// refused as busy still restarts the window.
			if ((currentTime - this.lastPlayTime) <= limit)
			{
				if (lastPlayTime != 0)
					return;
			}
			this.lastPlayTime = currentTime;

			if (!isIdle ())
				return;

			try
			{
				synchronized (pendingLock)
				{
					pendingSound = sound;
				}
				priority = repeat;
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Call this last. soundPool is null afterwards, yet loadSound, unloadSound and stopStreams
	 * still use it, and the MediaPlayer is released.
	 */
	public void release ()
	{
		soundPool.release ();
		soundPool = null;
		mediaPlayer.release ();
	}

	/**
	 * Meant to be called repeatedly. With music on, it queues the music again whenever the player
	 * is idle, unless the track is a SoundPool clip with a live stream id. With music off, it
	 * stops the streams once if something is still busy after such a queue.
	 */
	public void updateMusic ()
	{
		if (musicPlaying)
		{
			if (musicEnabled)
			{
				if (isIdle () && !(musicHandle.hasCount () && musicHandle.index != 0))
				{
					// musicPlaying is cleared around the call so that playSound's music check
					// doesn't refuse the music track itself. With limit 0, only a second call in
					// the same millisecond is refused.
					musicPlaying = false;
					playSound (musicHandle, 100, 0);
					resumePending = true;
					musicPlaying = true;
				}
			}
			else
			{
				if (resumePending && isIdle () == false)
				{
					stopStreams ();
					resumePending = false;
				}
			}
		}
	}

	/**
	 * Walks the SoundPool ids started since the last call: with lastStopId 4 and lastStreamId 7 it
	 * stops 5, 6 and 7. Resetting musicHandle.index lets updateMusic queue the music again.
	 */
	public void stopStreams ()
	{
		mediaPlayer.stop ();

		for (int i = lastStopId + 1; i <= lastStreamId; i++)
			soundPool.stop (i);

		lastStopId = lastStreamId;
		musicHandle.index = 0;
	}

	/**
	 * Releases a SoundPool id and forgets a MediaPlayer path; null is ignored.
	 */
	public void unloadSound (MessageState sound)
	{
		if (sound != null)
		{
			if (sound.hasCount ())
			{
				soundPool.unload (sound.count);
				sound.count = 0;
				sound.index = 0;
			}

			if (sound.hasText ())
				sound.text = null;
		}
	}

	/**
	 * Takes effect on the next updateMusic or playSound call; it doesn't stop what is already
	 * playing.
	 */
	public void setMusicEnabled (boolean enable)
	{
		musicEnabled = enable;
	}

	public void setEnabled (boolean enable)
	{
		enabled = enable;
	}

	public boolean isEnabled ()
	{
		return enabled;
	}
}
