/*
 * Runs one HTTP request per loader on a background thread and reports the outcome to the game
 * through handleMessage_static. A caller creates the loader and calls setUrl, which clears any
 * body and adds device headers for https. It may then call setHeader, setBody or setPostData, and
 * finally start2. The worker thread sends the headers and body and maps the HTTP status to a
 * result code. It then buffers the response in memory or, when a file name is given, streams it to
 * a temp file in the cache directory and renames it into the app's file storage, with the final
 * bookkeeping and callback run while holding the activity's lock.
 */
package com.pellerio.sol5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

class AssetLoader {
	/**
	 * Opaque values stored by start2 and passed back unchanged to handleMessage_static, so the
	 * caller can tell its requests apart.
	 */
	private int kind;
	private int options;
	private byte[] postData;
	private URL url;
	/**
	 * Bit flags from setUrl: bit 64 lets the request run while game.enabled is set, and bit 32
	 * skips AssetRegistry.clear after a file download.
	 */
	private int flags;
	private String fileName;
	/**
	 * Request headers sent by the worker thread, except any named Connection; filled through
	 * setHeader and, for https URLs, by setUrl.
	 */
	public Hashtable headers;
	public boolean secure;
	public int requestId;
	
	/**
	 * Shared by all loaders; each constructor pre-increments it, so the first loader gets
	 * requestId 1 and later ones count up from there.
	 */
	private static int requestCounter;
	
	AssetLoader() {
		headers = new Hashtable();
		requestId = ++requestCounter;
	}

    /**
     * Stores the target file name (null means keep the response in memory) and the kind and
     * options echoed to the callback, then starts the worker thread; setUrl must have run first,
     * since the thread reads the URL, headers, body and flags from this loader.
     */
    void start2(final String filename, final int kind, final int options) {
        this.fileName = filename;
        this.kind = kind;
        this.options = options;
        new Thread() {
            public void run() {
                boolean startRequest = true;
                int failureCode = -1;
                HttpURLConnection connection = null;
                byte[] responseBuffer = null;
                File tempResponseFile = null;
                // The request is refused when the game is enabled and flag bit 64 is clear: the
                // thread waits 100 ms and reports code 19 without opening a connection.
                if ((!GS60_Android_Main.game.enabled || (AssetLoader.this.getFlags() & 64) != 0) ? false : true) {
                    try {
                        sleep(100);
                    } catch (Exception e) {
                    }
                    failureCode = 19;
                    startRequest = false;
                }
                if (startRequest) {
                    try {
                        // If openConnection throws, the error is logged and connection stays null,
                        // so the callback still fires, with code -1.
                        connection = (HttpURLConnection) AssetLoader.this.getUrl().openConnection();
                        if (connection == null) {
                            failureCode = -3;
                        }
                    } catch (Exception e10) {
                        GS60_Android_Application.logError("GS60", "Net_Async(" + AssetLoader.this.getUrl() + ") id: " + AssetLoader.this.requestId + " Exception-e2: " + e10);
                    }
                }
                if (connection != null) {
                    // Stays -10 when sending the request or reading the status fails
                    int requestResult = -10;
                    try {
                        // Request headers are the ones set on this loader (device headers: https only). The
                        // Connection header is left for HttpURLConnection to manage.
                        Hashtable combinedHeaders = new Hashtable(AssetLoader.this.headers);
                        Enumeration headerKeys = combinedHeaders.keys();
                        while (headerKeys.hasMoreElements()) {
                            String headerName = (String) headerKeys.nextElement();
                            if (!headerName.equals("Connection")) {
                                connection.setRequestProperty(headerName, (String) combinedHeaders.get(headerName));
                            }
                        }
                        combinedHeaders.clear();
                        connection.setUseCaches(false);
                        connection.setDoInput(true);
                        // With a body, fixed-length streaming sends exactly postData.length bytes;
                        // the body is cleared after writing, so a later start2 on the same loader
                        // sends no body unless one is set again.
                        if (AssetLoader.this.getPostData() != null) {
                            connection.setDoOutput(true);
                            connection.setFixedLengthStreamingMode(AssetLoader.this.getPostData().length);
                            connection.setRequestProperty("Content-Length", "" + AssetLoader.this.getPostData().length);
                            connection.connect();
                            OutputStream outputStream = connection.getOutputStream();
                            outputStream.write(AssetLoader.this.getPostData());
                            outputStream.close();
                            AssetLoader.this.setPostData(null);
                        }
                        InputStream inputStream = null;
                        int statusCode = -1;
                        try {
                            // HttpURLConnection returns -1 when the reply has no readable status
                            // line, and throws IOException when the exchange fails, which becomes
                            // code -10.
                            statusCode = connection.getResponseCode();
                        } catch (IOException e3) {
                            failureCode = -10;
                        }
                        // Status mapping: 200 gives 0, 404 gives -7, and any other status keeps
                        // its own value when it lies outside -20..20 (500 stays 500), while one
                        // inside that range, such as -1, becomes -11.
                        if (failureCode != -10) {
                            if (statusCode == 200) {
                                failureCode = 0;
                            } else if (statusCode != 404) {
                                if ((statusCode < -20) || (statusCode > 20)) {
                                    failureCode = statusCode;
                                } else {
                                    failureCode = -11;
                                }
                            } else {
                                failureCode = -7;
                            }
                        }
                        if (failureCode == 0) {
                            try {
                                // Only a 200 reply is read; failing to open its stream turns the
                                // result into -10.
                                inputStream = connection.getInputStream();
                            } catch (IOException e4) {
                                GS60_Android_Application.logError("GS60", "Net_Async(" + AssetLoader.this.getUrl() + ") id: " + AssetLoader.this.requestId + " Exception (" + e4 + ") in getInputStream");
                                inputStream = null;
                                failureCode = -10;
                            }
                        }
                        if (inputStream != null) {
                            FileOutputStream fileOutputStream = null;
                            ByteArrayOutputStream byteArrayOutputStream = null;
                            boolean readFailed = false;
                            try {
                                // No file name means the bytes are buffered in memory; otherwise
                                // they go to a temp file in the cache directory, and failure to
                                // create it yields code 5 and skips the read.
                                if (AssetLoader.this.getFileName() == null) {
                                    byteArrayOutputStream = new ByteArrayOutputStream();
                                } else {
                                    File cacheDir = GS60_Android_Main.activity.getCacheDir();
                                    try {
                                        tempResponseFile = File.createTempFile("gs60_net_async__", ".tmp", cacheDir);
                                    } catch (IOException e5) {
                                        GS60_Android_Application.logError("GS60", "Failed create temp file gs60_net_async__****.tmp for: " + AssetLoader.this.getFileName());
                                        failureCode = 5;
                                    }
                                    if (failureCode == 0) {
                                        fileOutputStream = new FileOutputStream(tempResponseFile);
                                    }
                                }
                                if (failureCode == 0) {
                                    // Copies in 4096-byte chunks and yields between chunks so
                                    // other threads get to run during long downloads.
                                    byte[] buffer = new byte[4096];
                                    while (true) {
                                        int bytesRead = inputStream.read(buffer);
                                        if (bytesRead == -1) {
                                            break;
                                        }
                                        if (byteArrayOutputStream != null) {
                                            byteArrayOutputStream.write(buffer, 0, bytesRead);
                                        } else {
                                            fileOutputStream.write(buffer, 0, bytesRead);
                                        }
                                        Thread.yield();
                                    }
                                    if (byteArrayOutputStream != null) {
                                        responseBuffer = byteArrayOutputStream.toByteArray();
                                    }
                                }
                            } catch (Exception e6) {
                                // An Exception while reading is only recorded here and handled
                                // after the try, where the streams are closed and the result code
                                // is chosen.
                                readFailed = true;
                            } catch (Error e7) {
                                // An Error closes both streams and is rethrown, which ends the
                                // thread without calling handleMessage_static.
                                try {
                                    if (fileOutputStream != null) {
                                        fileOutputStream.flush();
                                        fileOutputStream.close();
                                    }
                                } catch (Exception e8) {
                                }
                                try {
                                    if (byteArrayOutputStream != null) {
                                        byteArrayOutputStream.close();
                                    }
                                } catch (Exception e9) {
                                }
                                throw e7;
                            }
                            if (readFailed) {
                                // A failed read reports -8; 5 is reported instead when closing an
                                // output stream also fails, since requestResult only returns to -8
                                // after the file stream closes cleanly.
                                requestResult = -8;
                                if (fileOutputStream != null) {
                                    requestResult = 5;
                                    try {
                                        fileOutputStream.flush();
                                        fileOutputStream.close();
                                        requestResult = -8;
                                    } catch (Exception e8) {
                                    }
                                }
                                if (byteArrayOutputStream != null) {
                                    try {
                                        byteArrayOutputStream.close();
                                    } catch (Exception e9) {
                                        requestResult = 5;
                                    }
                                }
                            } else {
                                // After a full read, a failure to flush or close the output still
                                // turns success into 5.
                                if (fileOutputStream != null) {
                                    try {
                                        fileOutputStream.flush();
                                        fileOutputStream.close();
                                    } catch (Exception e8) {
                                        failureCode = 5;
                                    }
                                }
                                if (byteArrayOutputStream != null) {
                                    try {
                                        byteArrayOutputStream.close();
                                    } catch (Exception e9) {
                                        failureCode = 5;
                                    }
                                }
                                requestResult = failureCode;
                            }
                        } else {
                            // Nothing was read (non-200 status or stream error), so the
                            // status-derived code is the result.
                            requestResult = failureCode;
                        }
                    } catch (Exception e2) {
                        // requestResult stays -10
                    }
                    try {
                        // Disconnect runs on every path where a connection was opened, including
                        // failures, and its own errors are ignored.
                        connection.disconnect();
                    } catch (Exception e11) {
                    }
                    failureCode = requestResult;
                }
                // Clean-up, the rename and the callback run under the activity's lock, so they do
                // not interleave with other code that holds the same lock.
                synchronized (GS60_Android_Main.activity.lock) {
                    // Any nonzero result drops the buffered data and deletes the temp file, so the
                    // callback never sees a partial response.
                    if (failureCode != 0) {
                        responseBuffer = null;
                        if (tempResponseFile != null) {
                            tempResponseFile.delete();
                        }
                    }
                    if (failureCode == 0 && AssetLoader.this.getFileName() != null) {
                        if (responseBuffer != null && responseBuffer.length == 0) {
                            failureCode = -17;
                        }
                        // The temp file is moved to getFileStreamPath(fileName) in the app's
                        // private file storage; the delete after renameTo only has a file to
                        // remove when the rename failed, which reports 5.
                        File targetFile = GS60_Android_Main.activity.getFileStreamPath(AssetLoader.this.getFileName());
                        boolean targetExists = targetFile.exists();
                        boolean renamed = tempResponseFile.renameTo(targetFile);
                        tempResponseFile.delete();
                        if (!renamed) {
                            GS60_Android_Application.logError("GS60", "Net_Async(" + AssetLoader.this.getUrl() + ") id: " + AssetLoader.this.requestId + " Failed to rename file from " + tempResponseFile.getPath() + " to " + AssetLoader.this.getFileName() + " exist: " + targetExists);
                            failureCode = 5;
                            responseBuffer = null;
                        }
                        // After a file download reaches this point, AssetRegistry is cleared
                        // unless flag bit 32 is set; this happens even when the rename failed.
                        if ((AssetLoader.this.getFlags() & 32) == 0) {
                            AssetRegistry.clear();
                        }
                    }
                    // The callback gets a length of 0 with a null buffer, which is the case for
                    // every failure and every file download, since those keep no bytes in memory.
                    int responseLength = responseBuffer != null ? responseBuffer.length : 0;
                    GS60_Android_Main.game.handleMessage_static(failureCode, responseBuffer, responseLength, AssetLoader.this.requestId, AssetLoader.this.getKind(), AssetLoader.this.getOptions());
                }
            }
        }.start();
    }


	
	/**
	 * Sets flags and parses the URL; a malformed URL is logged and the previous url value (null on
	 * a fresh loader) is kept. It also clears any body, so setBody or setPostData must come after
	 * it, and the https test is a case-sensitive prefix check on the string, not on the parsed
	 * URL.
	 */
	void setUrl(String url, int flags) {
		this.flags = flags;
		try {
			this.url = new URL(url);
		} catch (Exception exception1) {
			GS60_Android_Application.logError("GS60", "Net_Async(" + this.url + ") id: " + this.requestId + " Error in \"new URL(url)\" (url == \"" + url + "\") Exception: " + exception1.getMessage());
		}
		secure = url.startsWith("https://");
		postData = null;
		if (secure) {
			HttpConnector.addDeviceHeaders(headers);
		}

	}

	int getKind() {
		return this.kind;
	}
	
	private int getOptions() {
		return this.options;
	}

	byte[] getPostData() {
		return postData;
	}

	private URL getUrl() {
		return this.url;
	}

	int getFlags() {
		return this.flags;
	}

	String getFileName() {
		return this.fileName;
	}

	void setPostData(byte[] postData) {
		this.postData = postData;
	}

	/**
	 * Adds or replaces a header through HttpConnector.putHeader; it is sent on the next start2
	 * unless it is named Connection.
	 */
	void setHeader(String key, String value) {
		HttpConnector.putHeader(headers, key, value);
	}

	/**
	 * Encodes the body with the platform default charset and stores it as the POST data; a null
	 * body throws inside getBytes and is swallowed, leaving postData as it was.
	 */
	public void setBody(String body) {
	    try {
            postData = body.getBytes();
	    } catch (Exception x) {
	    }
	}

	int getRequestId() {
		return this.requestId;
	}


}
