/*
 * Numbers analytics events with a persistent sequence counter and hands each one to every
 * registered EventUploader. The counter is an AtomicLong that starts at 0, is restored by load
 * from a private file and written back by save, so load has to run before events are numbered for
 * the saved sequence to continue. The file holds a byte 1, an int version 1 and the long counter.
 * save writes to a temp file in the cache directory and renames it into place only when every
 * write, flush and close succeeded.
 */
package com.pellerio.sol5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

class AnalyticsManager {


	/**
	 * Starts enabled, with no listeners and the counter at 0, so the first event numbered gets 1.
	 */
	public AnalyticsManager() {
		listeners = new Vector<EventUploader>();
		enabled = true;
		
		counter = new AtomicLong();
		counter.set(0);	
		store = new ConfigProvider();
	}
	
    
    /**
     * Reads in two stages. The first opens the file and checks the leading byte, dropping the
     * stream unless that byte is 1. The second reads the version int and, for version 1 or higher,
     * the saved counter. Exceptions in either stage are swallowed, so a missing or unreadable file
     * leaves the counter at its current value.
     */
    public void load()
    {
		InputStream inStream = null;
		try 
		{
			InputStream fileStream = new BufferedInputStream(GS60_Android_Main.activity.openFileInput("gs60analyticsmgr.sav"));
			inStream = fileStream;
			int i = GS60_Android_Main.game.readUnsignedByte(fileStream);
			if (i != 1)
			{
				fileStream.close();
				inStream = null;
			}
			else
			{
				inStream = fileStream;
			}
			
		}
		catch(Exception e)
		{
			try { if (inStream != null) inStream.close(); } catch(Exception e2) {}
			inStream = null;
		}    	
    	
		try 
		{
			int i = GS60_Android_Main.game.readInt(inStream);
			if (i >= 1)
			{
				long extracount = GS60_Android_Main.game.readLong(inStream);
				counter.set(extracount);
			}
		}
		catch(Exception e)
		{
		}    
		
		if (inStream != null)
		{
			try
			{
				inStream.close();			
			}
			catch(Exception e)
			{
				
			}
		}    	
    }
    

    
    /**
     * Stamps the event with the next sequence number through setDuration before delivery, so every
     * listener sees the same number. While disabled, nothing is numbered or delivered and the
     * counter does not advance.
     */
    public void writeTo(AnalyticsEvent event)
    {
    	if (!enabled)
    		return;
    	
		long key = nextSequence();
		event.setDuration(key);

    	int sz = listeners.size();
    	for(int i = 0; i != sz; i++)
    	{
    		EventUploader l = (EventUploader)listeners.elementAt(i);
    		l.addEvent(event);
    	}
    }
    
    
    /**
     * Goes through a temp file so a failed save leaves the existing file in place. writeFailed
     * collects failures from writing, flushing and closing, and the rename is skipped when it is
     * set.
     */
    public void save()
    {
		OutputStream outStream = null;
		File tempFile = null;
		boolean writeFailed = false;
		
		String file_name = "gs60analyticsmgr.sav";
		
		try 
		{
	        File cacheDir = GS60_Android_Main.activity.getCacheDir();
	        try 
	        {		        
	            tempFile = File.createTempFile("gs60_loadsave__",".tmp", cacheDir);
	        }
			catch (IOException e)
			{
				GS60_Android_Application.logError("GS60", "Failed create temp file gs60_loadsave__****.sav for: " + file_name);
				tempFile = null;
	        }
		        
	        if (tempFile != null)
	        {
				OutputStream bufferedStream = new BufferedOutputStream(new FileOutputStream(tempFile));				
				GS60_Android_Main.game.writeByte(bufferedStream, 1);				
				outStream = bufferedStream;
	        }
		}
		catch(Exception e)
		{
			GS60_Android_Application.logError("GS60", "Exception save opening: " + file_name + " exception: " + e.getMessage());
		}    	
    	
		try 
		{
			// Same layout that load expects after the leading byte: version int 1, then the
			// counter value.
			GS60_Android_Main.game.writeInt(outStream, 1);
			long extracount = counter.get();
			GS60_Android_Main.game.writeLong(outStream, extracount);
		}
		catch(Exception e) 
		{
			writeFailed = true;
			String logMsg = "--- Exception, file: ";
			logMsg += "./";
			logMsg += "GS60_AnalyticsMgr";
	        logMsg += ".cpp";
			logMsg += ", line: ";

			logMsg += "38";
			logMsg += " error: ";
			logMsg += e.getMessage();
			StringWriter stringwriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stringwriter));
			logMsg += " stack: ";
			logMsg += stringwriter;
			GS60_Android_Application.logError("GS60", logMsg);
		}    
		
		if ((outStream != null) && (tempFile != null) )
		{
			
			try 
			{
				outStream.flush();
			}
			catch(Exception e)
			{
				writeFailed = true;
				GS60_Android_Application.logError("GS60", "Exception flush: " + file_name + " exception: " + e.getMessage());
			}		
			
			try 
			{
				outStream.close();
			}
			catch(Exception e)
			{
				writeFailed = true;
				GS60_Android_Application.logError("GS60", "Exception close: " + file_name + " exception: " + e.getMessage());
			}
			
			// existed is used only in the rename-failure log message.
			File file = GS60_Android_Main.activity.getFileStreamPath(file_name);
			boolean existed = file.exists();	
			if (!writeFailed && !tempFile.renameTo(file))
			{
				GS60_Android_Application.logError("GS60", "Failed rename save temp file: " + tempFile.getPath() + " to: " + file + " exist: " + existed);
			}
			
			// Removes the temp file if the write or rename failed. After a successful rename it no
			// longer exists.
			tempFile.delete();
		}
    }    
    

    /**
     * Calls flush on each listener in registration order.
     */
    public void stopAll()
    {
    	int sz = listeners.size();
    	for(int i = 0; i != sz; i++)
    	{
    		EventUploader l = (EventUploader)listeners.elementAt(i);
    		l.flush();
    	}    	
    }
    
    
    public void addListener(EventUploader listener)
    {
    	listeners.addElement(listener);
    }

    public ProfileStore newEvent(String eventName)
    {
    	return new ProfileStore(eventName);
    }

    public ConfigProvider getStore()
    {
    	return store;
    }
    
    /**
     * Atomically adds one and returns the new value; for example, a counter restored as 41 yields
     * 42.
     */
    protected long nextSequence()
    {
    	return counter.incrementAndGet();
    }
    
    protected ConfigProvider store;
    /**
     * Raw Vector of EventUploader, hence the casts when elements are read.
     */
    protected Vector listeners;
    protected AtomicLong counter;
    protected boolean enabled;
}
