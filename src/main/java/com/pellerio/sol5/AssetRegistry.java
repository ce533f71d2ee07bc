package com.pellerio.sol5;

import android.content.res.AssetManager;

import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;

/******************************************************************************
 * Contains the entire contents of the registered asset index.
 ******************************************************************************
 */
abstract class AssetRegistry
{
	/**
	 * Guards entries and listed. Every public entry point takes it before scanFiles, so the scan
	 * and pack indexing run at most once per clear() and never alongside a lookup.
	 */
	public static Object lock=new Object();
	
	/**************************************************************************
	 * A location that asset data is read from: either the AssetManager or
	 * the private files folder, optionally inside a pack file.
	 **************************************************************************
	 */
	static class AssetSource
	{
		public String path;
		public boolean	fromAssets;

		/**********************************************************************
		 * Standard constructor
		 **********************************************************************
		 */
		public AssetSource(String nPath,boolean nFromAssets)
		{
			path=nPath;
			fromAssets=nFromAssets;
		}

		/**********************************************************************
		 * Open a stream to the asset source.
		 **********************************************************************
		 */
		public InputStream open2()
		{
			// Returns null rather than throwing when the file cannot be opened, so callers must
			// test for null.
			InputStream result=null;
			try
			{
				if (fromAssets) result=(AssetRegistry.getAssetManager()!=null?AssetRegistry.getAssetManager():GS60_Android_Main.activity.getAssets()).open(path);
				else result=GS60_Android_Main.activity.openFileInput(path);
			} 
			catch (Exception e) {}
			
			return result;
		}
	}
	
	/**************************************************************************
	 * A registered asset: its source, and its offset and length within it.
	 **************************************************************************
	 */
	static class AssetEntry
	{
		AssetSource source;
		public int offset;
		public int length;
		
		public AssetEntry(AssetSource nSource,int nOffset,int nLength)
		{
			source=nSource;
			offset=nOffset;
			length=nLength;
		}
		
		/**********************************************************************
		 * Read the file from the source, and return the buffer
		 **********************************************************************
		 */
		public byte[] readBytes(String absName)
		{
			byte[] result=null;
			InputStream stream=null;
			
			try
			{
				// A null path marks a loose file. The entry's own name is opened directly and the
				// whole stream is read.
				if (source.path==null)
				{
					if (source.fromAssets) stream=AssetRegistry.getAssetManager().open(absName);
					else stream=GS60_Android_Main.activity.openFileInput(absName);
					// A zero length is replaced by the stream's available() count and kept in the
					// entry, so later reads reuse it.
					if (length==0) length=stream.available();
				}
				else
				{
					if (source.fromAssets)
					{
						stream=AssetRegistry.getAssetManager().open(source.path);
					}
					else stream=GS60_Android_Main.activity.openFileInput(source.path);
					// Pack entries start offset bytes into the pack file and run for length bytes.
					long skipped=0;
					while (skipped<offset)
					{
						long n=stream.skip(offset-skipped);
						if (n<=0) { if (stream.read()<0) break; n=1; }
						skipped+=n;
					}
				}
				
				if (stream!=null)
				{
					byte[] buffer=null;
					try
					{
						buffer=new byte[length];
						int total=0;
						while (total<length)
						{
							int n=stream.read(buffer,total,length-total);
							if (n<0) throw new EOFException("end of stream after "+total+" of "+length+" bytes");
							total+=n;
						}
						// The byte count is reported through setLastReadSize. readAsset sets it to
						// 0 first, so a missing or failed read leaves 0.
						GS60_Android_Main.game.setLastReadSize(length);
						result=buffer;
					} 
					catch (Exception e) 
					{
						try {GS60_Android_Main.game.setLastReadSize(0);}
						catch (Exception f) {result=buffer; throw f;}
						GS60_Android_Application.logError("GS60",
								"AssetMgr: Exception *reading* asset "+absName+" from "+source.path+" exception: "+e.getMessage());
					}
				}
			}
	        catch (Exception e)
	        {
				GS60_Android_Application.logError("GS60",
						"AssetMgr: Exception *opening* asset "+absName+" from "+source.path+" exception: "+e.getMessage());
	        }
			
			//Close the stream.
			if (stream!=null) try{stream.close();}catch (Exception e){}
				
	        return result;
		}
	}
	
	
	//Maps each asset name to its AssetEntry.
	private static Hashtable entries=new Hashtable();
	
	private static boolean listed;
	private static AssetManager assetManager;
	
	/**
	 * Called by GS60_Android_Main.onCreate before the engine exists: forgets any earlier listing, so
	 * the first lookup (made once the engine is there) scans the assets and the files dir again.
	 */
	public static void init()
	{
		clear();
	}

	public static void clear()
	{
		synchronized(lock)
		{
			entries.clear();
			listed=false;
		}
	}
	
	/**************************************************************************
	 * Reads the entire index of files in the AssetManager, and our private
	 * files internal folder.  Assets are not accessible any other way.
	 ************************************************************************** 
	 */
	private static void scanFiles()
	{
		// listed is set before scanning, so a failed listing is not retried until clear() resets
		// it.
		if (!listed)
		{
			listed=true;
			// assetManager is only assigned here, so getAssetManager returns null until the first
			// lookup.
			assetManager=GS60_Android_Main.activity.getAssets();
			try
			{
				// Assets are registered before private files. registerFiles relies on this order
				// so that a loose private file replaces a loose asset of the same name.
				registerFiles(assetManager.list(""),true);
			}
			catch (Exception e)
			{
				GS60_Android_Application.logError("GS60",
						"AssetMgr: Exception getting AssetManager file list. exception: "+e.getMessage());
			}
			
			try
			{
				registerFiles(GS60_Android_Main.activity.getFilesDir().list(),false);
			}
			catch (Exception e)
			{
				GS60_Android_Application.logError("GS60",
						"AssetMgr: Exception getting AssetManager file list. exception: "+e.getMessage());
			}
		}
	}
	
	/**************************************************************************
	 * Returns whether the named asset is registered.
	 **************************************************************************
	 */
    public static boolean hasAsset(String filename)
    {
    	// Strips one leading '/', so "/a.bin" and "a.bin" name the same entry. An empty name
    	// throws from charAt(0).
    	if (filename.charAt(0)=='/') filename=filename.substring(1);
    	synchronized(lock)
    	{
    		scanFiles();
    		return entries.containsKey(filename);
    	}
    }
	
    public static byte[] readAsset(String filename,boolean logMissing)
    {
    	synchronized(lock)
    	{
	    	byte[] result=null;
	    	GS60_Android_Main.game.setLastReadSize(0);
	    	if (filename.charAt(0)=='/') filename=filename.substring(1);
	    	
	    	scanFiles();
			AssetEntry entry=(AssetEntry)entries.get(filename);
			if (entry!=null)
			{
				boolean isAsset=entry.source.fromAssets;
				result=entry.readBytes(filename);
			}
			else
			{
				if (logMissing)
				{
					GS60_Android_Main.logCrashMessage("ERROR attemting to load Filename:" + filename);
				}
			}
			
			return result;
    	}
	}

    /**
     * Opens the name directly, first from the private files folder and then from assets. It
     * ignores the registry and pack contents.
     */
    public static boolean canOpen(String filename)
    {
    	synchronized(lock)
    	{
	    	InputStream stream=null;
	
	        //Attempt to access from the private files folder
	        try {stream=new AssetSource(filename,false).open2();}catch (Exception e){}
	        
	        if (stream==null)
	        {
	        	//Attmept to access from assets
	        	try {stream=new AssetSource(filename,true).open2();}catch (Exception e){}
	        }
	        
	        if (stream==null) return false;
	        try{stream.close();}catch (Exception e){}
    	}
        
        return true;
	}
	
	/**************************************************************************
	 * Iterates through the list of provided filenames and adds them to the
	 * asset registry.
	 **************************************************************************
	 */
    private static void registerFiles(String[] filenames,boolean fromAssets)
	{
    	// A null path makes each loose entry open its own name when it is read.
    	AssetSource sharedFolderSource=new AssetSource(null,fromAssets);
    	boolean accept;
    	for (int i=0;i<filenames.length;i++)
		{
    		accept=false;
			String fname=filenames[i];
			// Only these extensions with a pack prefix are indexed as packs; anything else is
			// registered as one loose file. A "dl-" or "pa-" name must also hold the asset key
			// between dashes. With key K, "pa-K-1.bin" is a pack and "pa-J-1.bin" is loose.
			if (fname.endsWith(".jet")||fname.endsWith(".bin")||fname.endsWith(".sav")||fname.endsWith(".obb"))
			{
				if (fname.startsWith("dl_")||fname.startsWith("pa_")) accept=true;
				else if (fname.startsWith("dl-")||fname.startsWith("pa-"))
				{
					String userId=GS60_Android_Main.activity.getAssetKey();
					if (userId!=null)
					{
						if (fname.indexOf("-"+userId+"-")>=0) accept=true;
					}
				}
			}

			//Pack files have many dependent assets within, and the index values are loaded from the pack files.
			//We must index the assets from each pack file now.
			if (accept) indexPack(fname,fromAssets);
			else
			{
				// Private files always overwrite the current entry, even one indexed from a pack.
				// Loose assets are added only while the name is still free.
				if (!fromAssets)
				{
					AssetEntry entry=new AssetEntry(sharedFolderSource,0,0);
					entries.put(fname,entry);
				}
				else if (!entries.containsKey(fname))
				{
					AssetEntry entry=new AssetEntry(sharedFolderSource,0,0);
					entries.put(fname,entry);
				}
			}
		}
	}

	/**************************************************************************
	 * Reads a big-endian 3-byte value; stops early if the stream fails.
	 **************************************************************************
	 */
	private static int readUInt24(InputStream stream)
	{
		// Big-endian: the bytes 0x01 0x02 0x03 give 0x010203.
		int value=0;
		
		for (int i=0;i<3;i++)
		{
			try
			{
				value=(value<<8)+stream.read();
			} 
			catch (Exception e)
			{
				break;
			}
		}
		
		return value;
	}
	
	/**************************************************************************
	 * Registers every file listed in the index of the named pack file.
	 **************************************************************************
	 */
	private static void indexPack(String name,boolean fromAssets)
	{
		StringBuffer item=new StringBuffer(1024);
	    AssetSource source=new AssetSource(name,fromAssets);
	    // If the pack cannot be opened, input is null and each read throws and is caught.
	    // fileCount is then 0 and nothing is registered.
	    InputStream input=source.open2();
		
	    //Skip the first three header values.
	    readUInt24(input);
	    readUInt24(input);
	    readUInt24(input);
		// filePos tracks data offsets: each entry adds 3 before its data and its length after it.
		// With a fourth value of 100 and lengths 50 and 20, the entries start at 115 and 168.
		int filePos=readUInt24(input)+4+4+4;

		int fileCount=readUInt24(input);
		for (int i=0;i<fileCount;i++)
		{
			item.setLength(0);
			
			filePos+=3;
			int fileLength=readUInt24(input);

			//A leading '/' on the entry name is skipped.
			boolean started=false;
			// Names end at a zero byte. Only a '/' in the first position is dropped.
			while (true)
			{
				char b=0;
				try {int r=input.read(); if (r>=0) b=(char)r;} catch (Exception e) {}
				
				if (started||b!='/')
				{
					if (b==0) break;
					
					item.append(b);
				}
				started=true;
			}
			
			String entryName=item.toString();
			AssetEntry existingEntry=(AssetEntry)entries.get(entryName);
			
			//If the existing entry is null, then obviously the one being processed wins.
			//If the existing entry is a loose file, the current entry wins.
			//If both are in pack files, the pack whose name sorts first wins.
			if (existingEntry==null||existingEntry.source.path==null||(source.path!=null&&source.path.compareTo(existingEntry.source.path)<0))
			{
				AssetEntry entry=new AssetEntry(source,filePos,fileLength);
				entries.put(entryName,entry);
			}
			
			filePos+=fileLength;
		}
			
		try{input.close();}catch (Exception e){}
	}
	
	static AssetManager getAssetManager()
	{
		return assetManager;
	}
}
