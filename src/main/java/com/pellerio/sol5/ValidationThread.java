/*
 * Checks one purchase with a validation server on a background thread: it posts the signature and
 * signed JSON as a form, reads the whole reply and looks for marker strings in it. It then turns
 * that outcome and the purchase JSON into a state code and always posts it to the UI thread
 * through ValidationResultRunnable, with a retry flag that decides whether the purchase is
 * processed or only reported.
 */
package com.pellerio.sol5;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.JSONObject;

class ValidationThread extends Thread {
    final JSONObject json;
    final boolean restored;
    final String productId;
    final String signature;
    final BillingManager manager;
    final String signedData;

    ValidationThread(BillingManager mgr, String signature, String data, JSONObject json, boolean restored, String productId) {
        this.restored = restored;
        this.json = json;
        this.signedData = data;
        this.manager = mgr;
        this.signature = signature;
        this.productId = productId;
    }

    @Override
    public void run() {
        HttpURLConnection urlConnection;
        boolean retry;
        boolean success = false;

        try {
            // The endpoint comes from translateSecondary for this key, with the built-in address
            // as fallback; a malformed URL or a failed open sets retry and skips the request.
            URL url = new URL(GS60_Android_Main.game.translateSecondary("IAP_VALIDATION_URL", "https://iap.validation.example/cgi-bin/shared/iap_validate.php"));
            urlConnection = (HttpURLConnection) url.openConnection();
            retry = urlConnection == null;
        } catch (Exception e) {
            retry = true;
            urlConnection = null;
        }

        if (!retry) {
            try {
                String postData = "app_ver=4.54.0&signature=" + signature + "&signed_data=" + signedData;
                byte[] postBytes = postData.getBytes();

                // Device headers from HttpConnector are copied first, so a device header with the
                // same name as one of the fixed headers set below is overwritten.
                Hashtable headers = new Hashtable();
                HttpConnector.addDeviceHeaders(headers);
                Enumeration keys = headers.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    urlConnection.setRequestProperty(key, (String) headers.get(key));
                }
                headers.clear();

                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                urlConnection.setRequestProperty("Iap-Provider", "google");
                urlConnection.setUseCaches(false);
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // Fixed-length streaming needs the exact byte count, taken from the same postBytes
                // that is written below.
                urlConnection.setFixedLengthStreamingMode(postBytes.length);
                urlConnection.setRequestProperty("Content-Length", "" + postBytes.length);
                urlConnection.connect();

                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(postBytes);
                outputStream.close();

                InputStream inputStream = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                boolean failed = false;

                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, bytesRead);
                    Thread.yield();
                }

                byte[] responseData = byteBuffer.toByteArray();
                String response = new String(responseData);

                // success=1~~~ anywhere in the reply means success with no retry; otherwise
                // retry=0~~~ means no retry, and a reply with neither marker means retry, as does
                // any exception while connecting or reading.
                if (response.indexOf("success=1~~~") >= 0) {
                    success = true;
                    failed = false;
                } else if (response.indexOf("retry=0~~~") < 0) {
                    failed = true;
                } else {
                    failed = false;
                }

                retry = failed;
            } catch (Exception e) {
                retry = true;
            }

            try {
                urlConnection.disconnect();
            } catch (Exception e) {}
        }

        final boolean success_f = success;
        final boolean retry_f = retry;

        // If game, its gameSettings or its commandHandler is missing, state 3 is posted at once
        // with the computed retry flag.
        synchronized (GS60_Android_Main.activity.lock) {
            if (GS60_Android_Main.game == null) {
                GS60_Android_Main.activity.runOnUiThread(new ValidationResultRunnable(this, 3, retry_f));
                return;
            }
            if (GS60_Android_Main.game.gameSettings == null) {
                GS60_Android_Main.activity.runOnUiThread(new ValidationResultRunnable(this, 3, retry_f));
                return;
            }
            if (GS60_Android_Main.game.commandHandler == null) {
                GS60_Android_Main.activity.runOnUiThread(new ValidationResultRunnable(this, 3, retry_f));
                return;
            }

            // The result is always posted to the UI thread, also when an error occurs
            int resultState = 3;
            // A success with purchaseState 0 gives 2 for a restored purchase and 1 for a new one,
            // the latter also calling onIntEventLegacy; purchaseState 1 gives 4 whatever the
            // server said, and anything else gives 3, calling onIntEvent when no retry is due. A
            // null JSON or missing fields throw here and leave 3.
            try {
                int purchaseState = json.getInt("purchaseState");
                String productId = json.getString("productId");

                if (!success_f || purchaseState != 0) {
                    if (purchaseState == 1) {
                        resultState = 4;
                    } else {
                        if (!retry_f) {
                            GS60_Android_Main.activity.onIntEvent(productId, 1);
                        }
                        resultState = 3;
                    }
                } else if (restored) {
                    resultState = 2;
                } else {
                    resultState = 1;
                    GS60_Android_Main.activity.onIntEventLegacy(productId, 1);
                }
            } catch (Exception e) {
                GS60_Android_Application.logError("AppLog", "MtMgr: SSV: exception: " + e.getMessage());
            } finally {
                // Posts whatever state was reached, including the 3 left by an exception.
                GS60_Android_Main.activity.runOnUiThread(new ValidationResultRunnable(this, resultState, retry_f));
            }
        }
    }
}
