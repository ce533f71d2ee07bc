/*
 * Runs one blocking HTTP request at a time and reports the outcome as an integer code, where 0 is
 * success. A caller uses begin to set the host, configure to build the URL and reset the headers
 * and body, setHeader and setBody to fill them, and then send. send opens the connection, copies
 * the headers, writes any body, and hands off to handleResponse, which checks the status and calls
 * saveResponse. saveResponse streams the data into memory or into a temp file that is renamed into
 * the files folder. The idle flag stops overlapping requests, and abort, progress, bytesReceived
 * and downloading are public so they can be polled while a download runs.
 */
package com.pellerio.sol5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.UUID;

class HttpConnector
{
    /**
     * Reset by send, and checked after every chunk read and again once saveResponse returns, so
     * setting it turns the result into 9.
     */
    public  boolean abort;
    /**
     * Holds the body only for in-memory requests (no save filename) that succeed; any failure sets
     * it to null.
     */
    public  byte[]  responseBody;
    public  int     bytesReceived;
    public  int     contentLength;
    public  int     progress;
    public  boolean downloading;
    
    /**
     * Event count at the last real network scan; getNetworkType compares against it to expire the
     * cache.
     */
    private static int lastNetCheck;
    /**
     * -1 means no cached value, so the next getNetworkType call rescans.
     */
    private static int  cachedNetType=-1;
    
    private String			 url;
    private String			 baseHost;
    private byte[]			 postBody;
    /**
     * Pending request headers: send copies them to the connection and then clears them, and
     * configure clears them and re-adds the device headers for https URLs.
     */
    public Hashtable headers=new Hashtable();
    
    /**
     * Starts false, so nothing works until begin sets it; while a send is running it is false,
     * which makes configure do nothing and send return 2.
     */
    private   boolean idle;
    private int          flags;
    public  HttpURLConnection connection;
    public  boolean			secure;

    private static String cachedHwid;
    
    private Thread	worker;
    
    /**************************************************************************
     * Cache the HWID for repeat requests as it's more than just a quck lookup.
     **************************************************************************
     */
    static String getHwid()
    {
        // Only the first call does any work: it reads Generated_HWID from the files folder, and if
        // that fails it builds an id and writes it there so later runs reuse the same value.
        if (cachedHwid==null)
        {
            Context con=GS60_Android_Main.appContext;
            File hwid=new File(con.getFilesDir(),"Generated_HWID");
            try
            {
                RandomAccessFile raf=new RandomAccessFile(hwid,"r");
                byte bytes[]=new byte[(int)raf.length()];
                raf.readFully(bytes);
                raf.close();
                // Decoded with the default charset, matching the getBytes used when the file is
                // written.
                cachedHwid=new String(bytes);
            }
            catch (Exception e)
            {
                //Attempt to use the real hardware id.
                String hardwareId=Settings.Secure.getString(con.getContentResolver(),Settings.Secure.ANDROID_ID); 
                // The prefix records which source the id came from: "A:1:" for ANDROID_ID, and
                // "A:3:" for the random UUID used when ANDROID_ID is null.
                if (hardwareId!=null) cachedHwid="A:1:"+hardwareId;
                
                //Use the fake one.
                if (cachedHwid==null) cachedHwid="A:3:"+UUID.randomUUID().toString();
                
                //Save the result
                try
                {
                    FileOutputStream reportFile=new FileOutputStream(hwid);
                    reportFile.write(cachedHwid.getBytes());
                    reportFile.close();
                }
                catch (Exception f){}
            }
        }
        
        return cachedHwid;
    }    
    
    //Sets the device headers that are sent with secure requests.
    static void addDeviceHeaders(Hashtable h)
    {
        int v=0;
        putHeader(h,"Gs60-Userid",""+GS60_Android_Main.game.gameId2);
        String hwid=getHwid();
        if (hwid!=null) putHeader(h,"Gs60-Hwid",hwid);
        // The two stored values are joined with a dash into one header value.
        putHeader(h,"Gs60-Swid",GS60_Android_Main.game.loadNetSwid(0)+"-"+GS60_Android_Main.game.loadNetSwid(1));
        putHeader(h,"Gs60-Keychain-Swid",GS60_Android_Main.swid);
        putHeader(h,"Gs60-Reverse-Url","com.pellerio.sol5");
        try
        {
            // If reading SDK_INT throws, v stays 0, and the Gs60-Os-Major header is sent as "0".
            v=Build.VERSION.SDK_INT;
        }
        catch (Exception e){}
        
        putHeader(h,"Gs60-Os-Major",v+"");
        
        StringBuffer valueString=new StringBuffer(1024);
        GS60_Android_Main.game.appendDeals(valueString,-1);
        putHeader(h,"Gs60-Ab-Mgr-Values",valueString.toString());
    }
    
    private void deleteTempFiles()
    {
        //Clean up any old temp files
        String[] fileList=GS60_Android_Main.activity.getFilesDir().list();
        for (int i=0;i<fileList.length;i++)
        {
            if (fileList[i].startsWith("temp_net___"))
            {
                try
                {
                    GS60_Android_Main.activity.deleteFile(fileList[i]);
                }
                catch (Exception f){}
            }
        }
    }
    
    /********************************************************************
    *   Returns 2 when the last connected network listed is WIFI or
    *   ethernet, 1 when it is mobile, otherwise 0. The result is cached
    *   for up to 2000 event counts.
    ********************************************************************
    */
   public static int getNetworkType()
   {
        int result=0;
        int now=GS60_Android_Main.game.eventCount;
        // The cache is dropped when the event count has gone backwards or moved on by more than
        // 2000; for example, with lastNetCheck 1000, a count of 2900 reuses the cached value but
        // 3500 rescans.
        if (now-lastNetCheck<0||now-lastNetCheck>2000) cachedNetType=-1;
        
        if (cachedNetType>=0) result=cachedNetType;
        else
        {
            lastNetCheck=now;
            ConnectivityManager conMgr=(ConnectivityManager)GS60_Android_Main.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
           
            NetworkInfo[] netInfo=conMgr.getAllNetworkInfo();
            if (netInfo!=null)
            {
                // Each connected entry overwrites result, so the last connected one in the list
                // wins; a connected mobile entry listed after wifi gives 1.
                for (NetworkInfo ni:netInfo)
                {
                    if ("WIFI".equalsIgnoreCase(ni.getTypeName()))
                    {
                        if (ni.isConnected()) result=2;
                    }
                    else if ("ETHERNET".equalsIgnoreCase(ni.getTypeName()))
                    {
                        if (ni.isConnected()) result=2;
                    }
                    else
                    {
                        if ("MOBILE".equalsIgnoreCase(ni.getTypeName()))
                        {
                            if (ni.isConnected()) result=1;
                        }
                    }
                }
            }
        }
        
        // A result of 0 is cached too, so "no network" is reported until the cache expires.
        cachedNetType=result;
        
        return cachedNetType;
   }

   /********************************************************************
    * Interrogates the HTTP header as it comes from the server. This
    * method asigns logical values to the network error codes.
    ********************************************************************
    */
   private int handleResponse(String saveFilename)
   {
       InputStream responseStream=null;
       int result=0;
       int httpErrorCode=0;

       bytesReceived=0;

       try
       {
           httpErrorCode=connection.getResponseCode();
       }
       catch (IOException e)
       {
           // Failing to get a status code at all gives -10.
           return -10; //unknown error
       }

       switch (httpErrorCode)
       {
        case 200: break; //success
        case 404: return -7; //not found
        // A status between -20 and 20 would overlap the connector's own codes, so it becomes -11;
        // any other status except 200 and 404 is returned as is, so 500 returns 500.
        default:  if (httpErrorCode>=-20&&httpErrorCode<=20) return -11; return httpErrorCode; //other failure
       }

       //Obtain the connection response
       try
       {
           responseStream=connection.getInputStream();
       }
       catch (IOException e){responseStream=null;}
       
       // A 200 with no readable body stream gives 4.
       if (responseStream==null) return 4;

       //Attempt to stick the content into a file.
       if (saveFilename!=null)
       {
           // The old saved file is removed before downloading; the new one only appears through
           // the rename in saveResponse.
           try {GS60_Android_Main.activity.deleteFile(saveFilename);} catch (Exception e){}
       }
       // HttpURLConnection returns -1 here when the server sends no length.
       contentLength=connection.getContentLength();

       progress=0;
       result=saveResponse(saveFilename,responseStream);

       //Clean up and close
       downloading=false;
       try{responseStream.close();}catch (IOException e){}

       // An abort wins over whatever saveResponse returned.
       if (abort) result=9; //abort

       // Any failure removes the target file, so a partial download is never left under
       // saveFilename.
       if (saveFilename!=null&&result!=0)
       {
           try {GS60_Android_Main.activity.deleteFile(saveFilename);} catch (Exception e){}
           responseBody=null;
       }

       return result;
   }

    /********************************************************************
    * Load the content response into memory and return an error code
    * where zero is the only success value.
    ********************************************************************
    */
   private int saveResponse(String saveFilename,InputStream responseStream)
   {
       FileOutputStream responseFile=null;
       ByteArrayOutputStream responseMemory=null;
       int result=0;
       byte[] buffer;
       int count=0;
       File savePath=null;

       responseBody=null;
       bytesReceived=0;

       File tempFile=null;
       try
       {
           //Save the data to a temporary file if it's going to a file
           if (saveFilename==null) responseMemory=new ByteArrayOutputStream();
           else
           {
               File cacheFolder=GS60_Android_Main.activity.getCacheDir();
               try
               {
                   // The temp file goes in the cache folder; if it can't be created the result is
                   // 5 and no data is read.
                   tempFile=File.createTempFile("gs60_net__",".tmp",cacheFolder);
               }
               catch (IOException e){result=5;GS60_Android_Application.logError("GS60","Failed create temp file gs60_net__****.tmp for: "+saveFilename);}
               
               if (result==0)
               {
                   responseFile=new FileOutputStream(tempFile);
               }
           }

           if (result==0)
           {
               buffer=new byte[4096];
               while ((count=responseStream.read(buffer))!=-1)
               {
                   progress+=count;
                   bytesReceived+=count;
                   if (responseMemory!=null) responseMemory.write(buffer,0,count);
                   else
                   {
                       responseFile.write(buffer,0,count);
                   }

                   // Yields after each chunk of up to 4096 bytes, then checks abort.
                   Thread.yield();
                   if (abort){result=9;break;}
               }
           }

           if (result != 9)
           {
               downloading = false;
               
               if (responseMemory != null) responseBody = responseMemory.toByteArray();
               // Three bytes or fewer counts as failure 7, whether the data went to memory or to a
               // file.
               if (bytesReceived <= 3) result = 7;
           }
       } 
       catch (Exception e)
       {
           // Any exception while reading or writing gives -8; the file is still closed below.
           result=-8;
       }
       catch (Error e)
       {
           if (responseFile != null) try {responseFile.close();} catch (Exception f){}
           // The file is closed before an Error is rethrown.
           throw e;
       }

       if (responseFile != null)
       {
           try {responseFile.close();}
           catch (Exception e){result=5;}
       }

       if (result != 0)
       {
           if (tempFile != null) tempFile.delete();
           responseBody = null;
           return result;
       }
       else
       {
           if (saveFilename != null)
           {
               savePath = GS60_Android_Main.activity.getFileStreamPath(saveFilename);

               //Move the temporary file into place
               boolean exists=savePath.exists();
               // Moves the finished temp file to saveFilename in the files folder; a failed rename
               // gives 5, and the delete that follows removes the temp copy left behind.
               boolean success=tempFile.renameTo(savePath);
               tempFile.delete();

               if (!success)
               {
                   result=5;
                   GS60_Android_Application.logError("GS60","NET: Failed to rename file from "+tempFile.getPath()+" to "+saveFilename+" exist: "+exists);
               }
           }

           return result;
       }
   }

   @SuppressWarnings("unchecked")
   int send(String saveFilename)
   {
        abort=false;
        int result=0;
        // Nothing is sent while a request is already running; the caller gets 2.
        if (idle)
        {
            idle=false;

            try 
            {
                connection=(HttpURLConnection)(new URL(url)).openConnection();
                connection.setConnectTimeout(45000); //45s
                connection.setReadTimeout(30000); //30s
                
                //Forward headers from this object to the actual connection that will be used
                Enumeration keys=headers.keys();
                while (keys.hasMoreElements()) 
                {
                    String key=(String)keys.nextElement();
                    // A "Connection" header is never forwarded.
                    if (!key.equals("Connection")) connection.setRequestProperty(key,(String)headers.get(key));
                }
                
                // Headers apply to one request only; they must be set again (or configure called)
                // before the next send.
                headers.clear();
            }
            catch (Exception exception)
            {
                GS60_Android_Application.logError("GS60","NET: Exception: "+exception.getMessage()+" in Connector."+"open"+"("+url+");");
            }
        
            // Each send ends by setting connection to null, so it is null here only when
            // openConnection failed, and the result is then -3.
            if (connection==null) result=-3;
            else
            {
                if (postBody!=null)
                {
                	// result is stepped through -12 to -16 so that, if the upload throws, it holds
                	// the stage that failed (a failed write leaves -15), and the response is then
                	// not read.
                	result=-12;try
                    {
                        connection.setUseCaches(false);
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        result=-13;
                        connection.setFixedLengthStreamingMode(postBody.length);
                        connection.setRequestProperty("Content-Length",""+postBody.length);
                        result=-14;
                        connection.connect();
                        OutputStream out=connection.getOutputStream();
                        result=-15;
                        out.write(postBody);
                        result=-16;
                        out.close();
                        // Clearing the body means a repeated send without setBody sends no body.
                        postBody=null;
                        result=0;
                    }
                    catch (Throwable e) {GS60_Android_Application.logDebug("GS60","Net Exception: "+e+", code:"+result);}
                }
                
                if (result==0)
                {
                    // downloading is set back to false by saveResponse and handleResponse.
                    downloading=true;
                    result=handleResponse(saveFilename);
                    
                    //On success, the response is in responseBody.  Convert it to a string.
                    if (saveFilename==null&&result==0)
                    {
                    	String responseString=new String(responseBody,0,bytesReceived);
                    }
                }
            
                try {connection.disconnect();}catch (Exception exception){}
                connection=null;
            }
            
            // idle is restored whatever the result, so the connector can be reused after a
            // failure.
            idle=true;
        }
        else result=2;

        return result;
    }

    void configure(String surl,int port,int flags)
    {
        // Calls made while a request is running are ignored.
        if (idle)
        {
            this.flags=flags;

            if (surl.startsWith("http://")) url=surl;
            else url="http://"+baseHost+":"+port+surl;


                //Build the full URL from the host when only a path is given
                if (surl.startsWith("http://")||surl.startsWith("https://")) 
                {
                	url=surl;
                }
                else
                {
                  String protocol="http://";
                  if ((this.flags&0x10)==0) protocol="https://";
                  
                  if (port==0||port==80) url=protocol+baseHost+surl;
                  else url=protocol+baseHost+":"+port+surl;
                }

            // Worked out from the final URL, so a full https URL passed in also gets the device
            // headers.
            secure=url.startsWith("https://");

            // Because the body and headers are reset here, setBody and setHeader must be called
            // after configure.
            postBody=null;
            headers.clear();
            
            //Certain headers are are always going to be set for secure connections.
            if (secure) addDeviceHeaders(headers);
        }
    }
    
    /************************************************************************
    * Prepares the connector for the given host and removes old temp files.
    ************************************************************************
    */
    int begin(String _baseHost)
    { 
        // Must be called before configure or send, since it is what first makes the connector
        // idle; it always returns 0.
        idle=true;
    	baseHost=_baseHost;
        worker=Thread.currentThread();
        deleteTempFiles();
        
        return 0;
    }
    
    static void putHeader(Hashtable headers,String key,String value)
    {
        headers.put(key,value);
    }
    
    void setHeader(String key,String value)
    {
        putHeader(headers,key,value);
    }

    public void setBody(String body)
    {
        try
        {
            // Encoded with the default charset; if body is null the exception is swallowed and the
            // previous postBody stays.
            postBody=body.getBytes();
        }
        catch (Exception e){}
    }

    boolean isIdle()
    {
        return idle;
    }
    
    void clearHost()
    {
     baseHost=null;   
    }
}
