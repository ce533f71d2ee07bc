package com.pellerio.sol5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps 682 long counters, each as a running total plus an unsent delta, and exchanges them as
 * request and response text. addValue and setValues change both arrays. buildRequest turns the
 * deltas into a numbered payload, zeroes them, and holds the payload in pendingSave until
 * parseResponse reads a non-negative result code; parseResponse then drops the payload and
 * rebuilds each total as the server value plus any newer delta. load and save keep all of this
 * state in one file. The synchronized blocks use lock, which only reset() assigns, so reset() must
 * run before them.
 */
class StatsSyncCache
{
	public boolean loaded;
	public int sequence;
	/**
	 * Holds the payload last built by buildRequest. While it is set, buildRequest resends it
	 * instead of draining the deltas; only an accepted response or clearValues drops it.
	 */
	private String pendingSave;
	private boolean firstSend;
	private String nonce;
	
	/**
	 * Assigned only in reset(); every synchronized block in this class uses it.
	 */
	Object lock;
	private boolean dirty;
	
	private long[] totals;
	private long[] deltas;
	
	/**
	 * Set when buildRequest finds a payload still outstanding, so the next accepted response calls
	 * requestSync(true) to send the deltas gathered in the meantime.
	 */
	private boolean pending;
	
	public StatsSyncCache()
	{
		this.totals = new long[682];
		this.deltas = new long[682];
		this.pending = false;
		this.dirty = false;
	}
	
	/**
	 * A zero amount or an index of 682 or more is ignored. Example: calling addValue(5, 3) twice
	 * raises both totals[5] and deltas[5] by 6.
	 */
	public void addValue(final int n, final long n2)
	{
		if (n2 == 0L) return;
		if (n >= 682) return;
		synchronized (this.lock)
		{
			final long[] totals = this.totals;
			totals[n] += n2;
			final long[] deltas = this.deltas;
			deltas[n] += n2;
		}
		this.dirty = true;
	}
	
	/**
	 * A non-zero n calls onStart, which does nothing here; n == 0 passes the body to this cache
	 * and then to gameStats.
	 */
	public void onResponse(final int n, final byte[] array, final int n2, final int n3, final int n4, final int n5)
	{
		if (n != 0)
		{
			this.onStart();
		}
		else
		{
			this.parseResponse(array, n2);
			GS60_Android_Main.game.gameStats.parseResponse(array, n2);
		}
	}
	
	public void parseResponse(final byte[] array, final int n)
	{
		final StringBuffer sb = new StringBuffer(16383);
		GS60_Android_Main.game.readSection("fm_rc", array, n, sb, -1);
		// Only a non-negative fm_rc counts as success; otherwise nothing changes and pendingSave
		// is kept for resending.
		if (GS60_Android_Main.game.parseInt(sb, -1) >= 0)
		{
			synchronized (this.lock)
			{
				this.pendingSave = null;
				boolean b2 = GS60_Android_Main.game.readSection("fm_overwrite_local", array, n, sb, -1);
				// When fm_overwrite_local is present, clearValues wipes the totals and the unsent
				// deltas before the server values are applied, so changes made since the last
				// build are lost.
				if (b2)
				{
					this.clearValues();
				}
				for (int i = 0; i < 682; ++i)
				{
					sb.setLength(0);
					final boolean b = GS60_Android_Main.game.findMarker("fm_data", i, array, n, sb, -1);
					if (b)
					{
						final char char1 = sb.charAt(0);
						// A value that does not start with a digit leaves the local total
						// unchanged. Otherwise a server value of 100 with 5 unsent gives 105.
						if (char1 >= '0' && char1 <= '9')
						{
							// Server total plus the changes not yet sent.
							final long n2 = GS60_Android_Main.game.parseLong(sb, 0L) + this.deltas[i];
							this.totals[i] = n2;
						}
					}
				}
			}
			this.dirty = true;
			if (this.pending)
			{
				this.pending = false;
				this.requestSync(true);
			}
		}
	}
	
	/**
	 * With no payload outstanding, the payload is "1,f,seq,682" followed by all 682 deltas, and
	 * each delta is zeroed as it is copied. f is 0 until this method first sets firstSend.
	 * Example: a first build at sequence 7 with only deltas[2] = 4 gives "1,0,8,682,0,0,4,0,...".
	 */
	public String buildRequest(final boolean b)
	{
		String s = null;
		synchronized (this.lock)
		{
			final StringBuffer sb = new StringBuffer(16383);
			sb.append(1);
			sb.append(",");
			sb.append(this.firstSend ? 0 : 1);
			this.firstSend = true;
			if (this.pendingSave == null)
			{
				sb.append(",");
				sb.append(++this.sequence);
				sb.append(",");
				sb.append(682);
				boolean b2 = false;
				for (int i = 0; i < 682; ++i)
				{
					sb.append(",");
					sb.append(this.deltas[i]);
					if (this.deltas[i] != 0L)
					{
						b2 = true;
					}
					this.deltas[i] = 0L;
				}
				// If every delta was zero, the sequence number is taken back and no payload is
				// kept, so fm_data is sent empty.
				if (b2)
				{
					this.pendingSave = sb.toString();
				}
				else
				{
					--this.sequence;
				}
			}
			else
			{
				// The outstanding payload is sent again, and the current deltas are kept for a
				// later build.
				this.pending = true;
			}
			sb.setLength(0);
			sb.append("&max_xp=");
			sb.append(GS60_Android_Main.game.maxXp);
			sb.append("&fm_nonce=");
			sb.append(this.nonce);
			if (b)
			{
				sb.append("&fm_force_return=");
				sb.append(682);
			}
			sb.append("&fm_data=");
			s = sb.toString();
			if (this.pendingSave != null)
			{
				s += this.pendingSave;
			}
		}
		// Saves the zeroed deltas and the new pendingSave at once, so after a restart load()
		// restores the payload for resending.
		this.save();
		return s;
	}
	
	/**
	 * Drops the outstanding payload and the nonce and installs a fresh lock object; the totals and
	 * deltas are left as they are.
	 */
	public void reset()
	{
		this.pendingSave = null;
		this.nonce = null;
		this.loaded = false;
		this.lock = new Object();
	}
	
	public void onStart()
	{
	}
	
	public void onStop()
	{
	}
	
	/**
	 * Asks for a sync when any delta is non-zero or a payload is outstanding, and saves in either
	 * case. The scan reads deltas without taking the lock.
	 */
	public void flushIfPending()
	{
		boolean b = false;
		for (int i = 0; i < 682; ++i)
		{
			if (this.deltas[i] != 0L)
			{
				b = true;
				break;
			}
		}
		if (b || this.pendingSave != null)
		{
			this.requestSync(false);
		}
		this.save();
	}
	
	public void saveIfDirty()
	{
		if (this.dirty)
		{
			this.save();
		}
	}
	
	public void clearValues()
	{
		for (int i = 0; i < 682; ++i)
		{
			this.totals[i] = 0L;
			this.deltas[i] = 0L;
		}
		this.pendingSave = null;
	}
	
	/**
	 * Reads the layout that save() writes: a header, a skipped int, the counter count, four ints
	 * per counter, the payload and the nonce as a length followed by char units, the sequence, and
	 * firstSend. loaded becomes true only if every read succeeds.
	 */
	public void load()
	{
		synchronized (this.lock)
		{
			InputStream openFileInput = null;
			try
			{
				openFileInput = new BufferedInputStream(GS60_Android_Main.activity.openFileInput("gs60_fm.sav"));
				int header = GS60_Android_Main.game.readHeader(openFileInput);
				if (header != 1)
				{
					openFileInput.close();
					openFileInput = null;
				}
			}
			catch (Exception ex)
			{
				if (openFileInput != null)
				{
					try
					{
						openFileInput.close();
					}
					catch (Exception ex2)
					{
					}
				}
				openFileInput = null;
			}
			try
			{
				GS60_Android_Main.game.readInt(openFileInput);
				final int count = GS60_Android_Main.game.readInt(openFileInput);
				for (int i = 0; i < count; ++i)
				{
					// Each value is stored as low word, then high word.
					final int low = GS60_Android_Main.game.readInt(openFileInput);
					final int high = GS60_Android_Main.game.readInt(openFileInput);
					// Masking both words stops sign extension: low = -1 and high = 0 give
					// 4294967295, not -1.
					this.totals[i] = ((high & 0xFFFFFFFFL) << 32 | (low & 0xFFFFFFFFL));
					final int low2 = GS60_Android_Main.game.readInt(openFileInput);
					final int high2 = GS60_Android_Main.game.readInt(openFileInput);
					this.deltas[i] = ((high2 & 0xFFFFFFFFL) << 32 | (low2 & 0xFFFFFFFFL));
				}
				final StringBuffer sb = new StringBuffer(16383);
				final int saveLength = GS60_Android_Main.game.readInt(openFileInput);
				if (saveLength > 0)
				{
					for (int j = 0; j < saveLength; ++j)
					{
						sb.append((char)GS60_Android_Main.game.readShort(openFileInput));
					}
					this.pendingSave = null;
					this.pendingSave = sb.toString();
				}
				sb.setLength(0);
				final int nonceLength = GS60_Android_Main.game.readInt(openFileInput);
				if (nonceLength > 0)
				{
					for (int l = 0; l < nonceLength; ++l)
					{
						sb.append((char)GS60_Android_Main.game.readShort(openFileInput));
					}
					this.nonce = null;
					this.nonce = sb.toString();
				}
				else
				{
					// When no nonce is stored, a new one comes from randomId().
					this.nonce = GS60_Android_Main.activity.randomId();
				}
				this.sequence = GS60_Android_Main.game.readInt(openFileInput);
				this.firstSend = GS60_Android_Main.game.readBoolean(openFileInput);
				this.loaded = true;
			}
			catch (Exception ex3)
			{
			}
			if (openFileInput != null)
			{
				try
				{
					openFileInput.close();
				}
				catch (Exception ex4)
				{
				}
			}
		}
	}
	
	/**
	 * Writes into a temp file in the cache directory and renames it over the save file only if no
	 * step failed, so a failed save leaves the previous file in place. dirty is cleared first, so
	 * an addValue that waits on the lock marks it dirty again.
	 */
	public void save()
	{
		synchronized (this.lock)
		{
			this.dirty = false;
			File file = null;
			OutputStream outputStream = null;
			boolean failed = false;
			try
			{
				final File cacheDir = GS60_Android_Main.activity.getCacheDir();
				try
				{
					file = File.createTempFile("gs60_loadsave__", ".tmp", cacheDir);
				}
				catch (IOException ex)
				{
					GS60_Android_Application.logError("GS60", "Failed create temp file gs60_loadsave__****.sav for: " + "gs60_fm.sav");
					file = null;
				}
				if (file != null)
				{
					final OutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
					outputStream = stream;
					GS60_Android_Main.game.writeHeader(stream, 1);
				}
			}
			catch (Exception ex2)
			{
				GS60_Android_Application.logError("GS60", "Exception save opening: " + "gs60_fm.sav" + " exception: " + ex2.getMessage());
				failed = true;
			}
			try
			{
				GS60_Android_Main.game.writeInt(outputStream, 1);
				GS60_Android_Main.game.writeInt(outputStream, 682);
				for (int i = 0; i < 682; ++i)
				{
					// Each long is written as its low int and then its high int; 4294967296 is
					// written as 0 and then 1.
					GS60_Android_Main.game.writeInt(outputStream, (int)this.totals[i]);
					GS60_Android_Main.game.writeInt(outputStream, (int)(this.totals[i] >> 32));
					GS60_Android_Main.game.writeInt(outputStream, (int)this.deltas[i]);
					GS60_Android_Main.game.writeInt(outputStream, (int)(this.deltas[i] >> 32));
				}
				if (this.pendingSave != null)
				{
					final int length = this.pendingSave.length();
					GS60_Android_Main.game.writeInt(outputStream, length);
					for (int j = 0; j < length; ++j)
					{
						GS60_Android_Main.game.writeShort(outputStream, (short)this.pendingSave.charAt(j));
					}
				}
				else
				{
					GS60_Android_Main.game.writeInt(outputStream, 0);
				}
				if (this.nonce == null)
				{
					GS60_Android_Main.game.writeInt(outputStream, 0);
				}
				else
				{
					final int length2 = this.nonce.length();
					GS60_Android_Main.game.writeInt(outputStream, length2);
					for (int k = 0; k < length2; ++k)
					{
						GS60_Android_Main.game.writeShort(outputStream, (short)this.nonce.charAt(k));
					}
				}
				GS60_Android_Main.game.writeInt(outputStream, this.sequence);
				GS60_Android_Main.game.writeBoolean(outputStream, this.firstSend);
			}
			catch (Exception ex3)
			{
				GS60_Android_Application.logError("GS60", "Exception save writing: " + "gs60_fm.sav" + " exception: " + ex3.getMessage());
				failed = true;
			}
			if (outputStream != null && file != null)
			{
				try
				{
					outputStream.flush();
				}
				catch (Exception ex4)
				{
					GS60_Android_Application.logError("GS60", "Exception flush: " + "gs60_fm.sav" + " exception: " + ex4.getMessage());
					failed = true;
				}
				try
				{
					outputStream.close();
				}
				catch (Exception ex5)
				{
					GS60_Android_Application.logError("GS60", "Exception close: " + "gs60_fm.sav" + " exception: " + ex5.getMessage());
					failed = true;
				}
				final File fileStreamPath = GS60_Android_Main.activity.getFileStreamPath("gs60_fm.sav");
				final boolean exists = fileStreamPath.exists();
				if (!failed && !file.renameTo(fileStreamPath))
				{
					GS60_Android_Application.logError("GS60", "Failed rename save temp file: " + file.getPath() + " to: " + fileStreamPath + " exist: " + exists);
				}
				// After a successful rename the temp path no longer exists; otherwise this removes
				// the unused temp file.
				file.delete();
			}
		}
	}
	
	public void setValues(final int n, final long n2, final long n3)
	{
		if (n >= 682) return;
		synchronized (this.lock)
		{
			this.totals[n] = n2;
			this.deltas[n] = n3;
		}
		this.dirty = true;
	}
	
	/**
	 * ORs fixed bits into the shared game's requestFlags and returns.
	 */
	public void requestSync(final boolean b)
	{
		GS60_Android_Main.game.requestFlags |= 0x80000008;
	}
	
	/**
	 * An index of 682 or more reads as 0.
	 */
	public long getValue(final int n)
	{
		if (n < 682)
		{
			return this.totals[n];
		}
		return 0L;
	}
	
	public void init()
	{
		this.load();
	}
}
