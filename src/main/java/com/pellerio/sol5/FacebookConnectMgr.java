/*
 * Handles the Facebook side of the game: logging in and out through the SDK's LoginManager,
 * loading the player's own profile and friend lists from Graph API responses into FriendEntry
 * records, drawing their profile pictures, and saving the user id and token to a private file. A
 * login click stores success and failure codes in the static slot arrays and opens the SDK login;
 * the SDK result runs refreshProfile, whose batch of a "me" request and a friends request ends in
 * onSelfLoaded and onFriendsLoaded, which then dispatch the stored code once. update is polled and
 * re-requests profile and friends on a 300-second throttle while a session exists. friendsLock and
 * taggableLock guard swaps of the two friend arrays, which the drawing and lookup methods read.
 * Pictures are loaded from a cached file named after the picture's cache_key, downloaded when that
 * file can't be loaded, and old cache files are pruned by cleanPictureCache.
 */
package com.pellerio.sol5;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one own-profile entry (selfEntry) and two FriendEntry arrays, friends and taggableFriends,
 * each with a separate count; only the first count entries of an array are ever read.
 */
class FacebookConnectMgr {
  private boolean active;
  private boolean wasActive;
  private Bundle cachedBundleA;
  private Bundle cachedBundleB;
  private CallbackManager callbackManager;
  /**
   * These three counters are reset by cleanPictureCache; cachedPicCount and deletedPicCount are
   * counted there, and downloadedPicCount is then raised by each download started in
   * loadCachedPicture.
   */
  public static int cachedPicCount;
  public static int downloadedPicCount;
  public static int deletedPicCount;
  private int taggableCount = 0;
  /**
   * Set only when the "me" response can't be parsed in onSelfLoaded.
   */
  private StringBuffer errorMessage = null;
  private boolean loggedOut;
  private AccessTokenTracker onSelfChangedListener;
  private int pendingAction = 0;
  private int stepIndex = 0;
  /**
   * Replaced as a whole under friendsLock in onFriendsLoaded; friendCount always equals the length
   * of the array assigned with it.
   */
  private FriendEntry[] friends = null;
  private int friendCount = 0;
  /**
   * 0 means not loaded yet, 1 loaded by onSelfLoaded, 2 failed in onSelfFailed; friendsState uses
   * the same values, with 2 set by setFriendsFailed.
   */
  public int selfState;

  private FriendEntry[] taggableFriends = null;

  private ProfileTracker onProfileChangedListener;
  public static String fbUserId;
  public static String fbAccessToken;
  /**
   * Seconds since the epoch, as an int, of the last friends request; refreshFriends skips work
   * until 300 seconds have passed.
   */
  int lastFriendsTime;
  private boolean tempFlag;
  private String tempToken;

  public int friendsState;
  private String tempUserId;
  private String lastMessage;
  int lastActivityTime;
  /**
   * Graph field lists chosen in init; the small one is sent with the per-id requests, the large
   * one with the "me" and friends requests.
   */
  private String smallFieldList;
  private String largeFieldList;

  /**
   * Static, yet assigned in the constructor, so every construction replaces both lock objects.
   */
  private static Object friendsLock = null;
  private static Object taggableLock = null;

  /**
   * -1 after a missing token or a logout, 0 after init, 1 once the "me" request has completed;
   * saved and restored with the save file.
   */
  public static int fbStatus;
  public boolean busy = false;

  public static boolean loginInProgress;

  /**
   * Six slots of codes for dispatchResult: slot 1 is used by login, slot 2 by logout, and slot 0
   * mirrors the latest code. Being static, they are shared by every instance, including
   * game.animator.
   */
  private static int[] pendingSuccessCodes = new int[6];
  private static int[] pendingFailureCodes = new int[6];
  int lastTokenCheckTime;
  /**
   * Set to 2 when a login, profile request or game request starts and to 0 when it completes;
   * advanceLoginPhase counts it down by one per call.
   */
  public int loginPhase = 0;
  private final int loginRequestCode;
  private final int permissionRequestCode;
  private FriendEntry selfEntry = null;
  /**
   * Placeholder picture, loaded lazily by drawDefaultPicture from a bundled path.
   */
  private BitmapTexture unknownUserPic;

  public FacebookConnectMgr() {
    loginRequestCode = 1000;
    permissionRequestCode = 1001;
    taggableLock = new Object();
    friendsLock = new Object();
  }

  /**
   * Orientation is locked here and set back to unspecified in each of the three login callbacks
   * registered in init. active goes false so that its later return to true is seen as a rising
   * edge by update.
   */
  private void startLogin(boolean loginIfNoSession) {
    loginPhase = 2;
    active = false;

    String[] permissions = new String[3];
    permissions[0] = "public_profile";
    permissions[1] = "email";
    permissions[2] = "user_friends";

    GS60_Android_Main.activity.setRequestedOrientation(
        ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    loginInProgress = true;
    // The result comes back only if the activity forwards onActivityResult, which hands it to
    // callbackManager and the callback registered in init.
    LoginManager.getInstance().logInWithReadPermissions(GS60_Android_Main.activity, Arrays
        .asList(permissions));
  }

  /**
   * Replaces the friends list from the response's "data" array. Each item needs name, id and
   * picture.data.url and cache_key; a cache_key of "abc" gives the cache file
   * "gs60_fb_cached_pic_abc.jpg". A null response or any missing field marks friendsState as 2.
   */
  private void onFriendsLoaded(GraphResponse response) {
    if (response == null)
    {
      setFriendsFailed();
      return;
    }

    try
    {
      JSONObject responseJSon = response.getJSONObject();
      JSONArray data = responseJSon.getJSONArray("data");

      // If an item throws while parsing, the old array stays in place, but its pictures have
      // already been released here and are reloaded on the next draw.
      synchronized (friendsLock) {
        for (int i = 0; i < friendCount; ++i) {
          if (friends[i].picture != null) {
            friends[i].picture.release();
          }
          friends[i].pictureLoaded = false;
        }

        FriendEntry[] loaded = new FriendEntry[data.length()];

        for (int i = 0; i < loaded.length; ++i) {
          loaded[i] = new FriendEntry(data.getJSONObject(i).getString("name"),
              data.getJSONObject(i).getString("id"),
              data.getJSONObject(i).getJSONObject("picture")
              .getJSONObject("data").getString("url"), "gs60_fb_cached_pic_"
              + data.getJSONObject(i).getJSONObject("picture")
              .getJSONObject("data").getString("cache_key") + ".jpg", true);
        }
        friends = loaded;
        friendCount = loaded.length;
      }

      // Whichever of the self and friends loads finishes second sets boardState.dataReady.
      friendsState = 1;
      if (selfState == 1)
        GS60_Android_Main.game.boardState.dataReady = true;

    } catch (Exception e) {
      setFriendsFailed();
    }
  }

  /**
   * phase is the reason passed to refreshProfile; only the "request_authorization" reason, used
   * after an SDK login success, logs the analytics event. A null JSON body returns without
   * changing state or dispatching any code.
   */
  private void onSelfLoaded(String phase, GraphResponse response) {
    if (response == null)
    {
      onSelfFailed();
      return;
    }

    try {
      JSONObject jsonObject = response.getJSONObject();
      if (jsonObject == null)
        return;

      if (phase.equals("request_authorization")) {
        // optString yields an empty string for a missing field, so a profile without an email
        // still logs the event.
        String email = jsonObject.optString("email");
        String firstname = jsonObject.optString("first_name");
        String lastName = jsonObject.optString("last_name");

        ProfileStore event = GS60_Android_Main.game.analytics.newEvent("auth:login:complete");
        event.putString("feature", "social");
        event.putString("action", "fb_log_in");
        event.putString("email", email);
        event.putString("first_name", firstname);
        event.putString("last_name", lastName);
        event.release();
      }

      // The previous entry's texture is released before the reference is replaced; the rest of
      // that entry is left for garbage collection.
      if (selfEntry != null) {
        if (selfEntry.picture != null) {
          selfEntry.picture.release();
        }
        selfEntry.pictureLoaded = false;
      }
      selfEntry = new FriendEntry(jsonObject.getString("name"),
          jsonObject.getString("id"),
          jsonObject.getJSONObject("picture").getJSONObject("data")
          .getString("url"), "gs60_fb_cached_pic_"
          + jsonObject.getJSONObject("picture").getJSONObject("data")
          .getString("cache_key") + ".jpg", true);

      selfState = 1;
      if (friendsState == 1)
        GS60_Android_Main.game.boardState.dataReady = true;

      // Dispatches and clears the login success code in slot 1; a parse failure below dispatches
      // the login failure code instead.
      runSuccessAction(1, 45);
    } catch (Exception e) {
      errorMessage = new StringBuffer(
          "We're sorry, the connection was not successful.");
      runFailureAction(1, 46);
    }
  }

  private void onSelfFailed() {
    selfState = 2;

    runFailureAction(1, 44);
  }

  /**
   * Merges a per-id response into taggableFriends. The top-level JSON object is keyed by id and
   * each object value is one person. The first pass counts ids not already among the first
   * oldCount entries; the second builds a larger array holding the old entries followed by the new
   * ones. Any exception, such as a missing field, drops the whole response and leaves the list as
   * it was.
   */
  private void onTaggableLoaded(GraphResponse response) {
    try {
      int oldCount = taggableCount;
      JSONObject jsonObject = response.getJSONObject();

      Iterator<?> keys = jsonObject.keys();

      int count = 0;

      while (keys.hasNext()) {
        String key = (String) keys.next();
        Object obj = jsonObject.get(key);

        if (obj instanceof JSONObject) {
          JSONObject entry = (JSONObject) obj;
          String entryId = entry.getString("id");
          if (entryId == null)
            continue;

          boolean exists = false;
          for (int i = 0; i < oldCount; ++i) {
            if (entryId.equals(taggableFriends[i].id)) {
              exists = true;
              break;
            }
          }
          if (!exists)
            count++;
        }
      }

      // Snapshot of the current entries so the second pass compares against, and copies from, a
      // fixed set.
      FriendEntry[] oldFriends = null;
      if (oldCount > 0) {
        oldFriends = new FriendEntry[oldCount];
        System.arraycopy(taggableFriends, 0, oldFriends, 0, oldCount);
      }

      int newCount = oldCount + count;
      if (newCount > 0) {
        FriendEntry[] grown = new FriendEntry[newCount];

        if (oldCount > 0)
          System.arraycopy(oldFriends, 0, grown, 0, oldCount);

        keys = jsonObject.keys();
        int addCount = 0;
        while (keys.hasNext()) {
          String key = (String) keys.next();
          Object obj = jsonObject.get(key);

          if (obj instanceof JSONObject) {
            JSONObject entry = (JSONObject) obj;
            String entryId = entry.getString("id");
            if (entryId == null)
              continue;
            boolean exists = false;
            for (int i = 0; i < oldCount; ++i) {
              if (entryId.equals(oldFriends[i].id)) {
                exists = true;
                break;
              }
            }
            if (!exists) {
              String firstname = entry.getString("first_name");
              String lastName = entry.getString("last_name");

              // Shortens to first name plus last initial: "Ann" and "Smith" give "Ann S."; a
              // one-letter last name "X" gives "Ann X" with no dot. An empty last name throws from
              // substring and drops the response.
              String myName = firstname + " " + lastName.substring(0, 1);
              if (lastName.length() > 1)
                myName += ".";

              grown[oldCount + addCount] = new FriendEntry(myName,
                  entryId, entry.getJSONObject("picture")
                  .getJSONObject("data").getString("url"),
                  "gs60_fb_cached_pic_"
                      + entry.getJSONObject("picture")
                      .getJSONObject("data").getString("cache_key")
                      + ".jpg", true);

              addCount++;
              // Stops once the array is full, so appends can never run past newCount.
              if (oldCount + addCount >= newCount)
                break;
            }
          }
        }

        // Only the array swap is done under the lock, so readers see either the old pair or the
        // new pair of array and count.
        synchronized (taggableLock) {
          taggableFriends = grown;
          taggableCount = oldCount + addCount;
        }
      } else {
        // Reached only when the list was empty and the response added nothing.
        taggableCount = 0;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Throttled by lastTokenCheckTime: with a check at 1000 s, a call at 1200 s returns at once and
   * one at 1300 s proceeds. Callers that need an immediate refresh first set lastTokenCheckTime to
   * now minus 300.
   */
  private void refreshProfile(final String reason) {
    int now = (int) (System.currentTimeMillis() / 1000L);
    if (now - lastTokenCheckTime < 300)
      return;

    final AccessToken accessToken = AccessToken.getCurrentAccessToken();

    // Without a token, ids are cleared and fbStatus is -1; lastTokenCheckTime is not advanced, so
    // the next call tries again immediately.
    if (accessToken == null) {
      GS60_Android_Main.game.facebookId = null;
      fbUserId = null;
      fbAccessToken = null;

      fbStatus = -1;
      loginInProgress = false;

      return;
    }
    else
    {
      // game.facebookId is set from the token before any request is sent, so hasSession becomes
      // true at once.
      GS60_Android_Main.game.facebookId = accessToken.getUserId();
      GS60_Android_Main.game.setLabels("FB", GS60_Android_Main.game.facebookId);
    }

    lastTokenCheckTime = (int) (System.currentTimeMillis() / 1000L);
    lastFriendsTime = (int) (System.currentTimeMillis() / 1000L);
    loginPhase = 2;
    GraphRequest self = GraphRequest.newMeRequest(accessToken,
        new GraphRequest.GraphJSONObjectCallback() {

          @Override
          public void onCompleted(JSONObject object, GraphResponse response) {
            // After onSelfLoaded, the new id is compared with the stored fbUserId; a different id,
            // or no stored id at all, sets loggedOut and ORs the 0xe0000008 bits into cardPhase.
            // Then the id, token and fbStatus 1 are stored and saved.
            loginPhase = 0;
            FacebookConnectMgr.this.onSelfLoaded(reason, response);

            if (fbUserId != null) {
              if (GS60_Android_Main.game.facebookId.compareTo(fbUserId) != 0)
              {
                loggedOut = true;
                GS60_Android_Main.game.cardPhase |= 0xe0000008;
              }
            }
            else
            {
              loggedOut = true;
              GS60_Android_Main.game.cardPhase |= 0xe0000008;
            }

            fbUserId = null;
            // A null facebookId is stored as an empty string.
            fbUserId = (GS60_Android_Main.game.facebookId == null) ? new String("")
                : new String(GS60_Android_Main.game.facebookId);
            fbAccessToken = null;
            fbAccessToken = accessToken.getToken();
            fbStatus = 1;

            GS60_Android_Main.game.animator.saveState();
            loginInProgress = false;
          }
        });

    GraphRequest allFriends = GraphRequest.newMyFriendsRequest(accessToken,
        new GraphRequest.GraphJSONArrayCallback() {

      @Override
      public void onCompleted(JSONArray objects, GraphResponse response) {
        // Unlike the one in refreshFriends, this callback calls onFriendsLoaded directly instead
        // of posting it through runOnUiThread.
        FacebookConnectMgr.this.onFriendsLoaded(response);
      }
    });

    Bundle selfParam = new Bundle();
    selfParam.putString("fields", largeFieldList);
    self.setParameters(selfParam);

    Bundle allParam = new Bundle();
    allParam.putString("fields", largeFieldList);
    allFriends.setParameters(allParam);

    // Both requests go out in one batch; results are handled by each request's own callback, so
    // the batch callback is empty.
    GraphRequestBatch batch = new GraphRequestBatch(self, allFriends);
    batch.addCallback(new GraphRequestBatch.Callback() {

      @Override
      public void onBatchCompleted(GraphRequestBatch requests) {
      }
    });

    batch.executeAsync();
  }

  /**
   * Dispatches the code stored in the slot, then clears that slot and slot 0 so the same code
   * can't fire twice. Example: a login with lost = 42 dispatches 42 on the first failure and 0,
   * meaning nothing, on any later one.
   */
  private void runFailureAction(int index, int code) {
    dispatchResult(pendingFailureCodes[index], code);

    pendingFailureCodes[index] = 0;
    pendingFailureCodes[0] = 0;
  }

  /**
   * 9999 and 10000 report login success or failure to the game, 0 does nothing, and any other
   * value is sent to commandHandler. busy is cleared in every case.
   */
  private void dispatchResult(int index, int code) {
    busy = false;

    if (index == 9999)
    {
      GS60_Android_Main.game.onFacebookLogin(true);
    }
    else if (index == 10000)
      GS60_Android_Main.game.onFacebookLogin(false);
    else if (index != 0)
      GS60_Android_Main.game.commandHandler.dispatch(index);
  }

  private void runSuccessAction(int index, int code) {
    dispatchResult(pendingSuccessCodes[index], code);

    pendingSuccessCodes[index] = 0;
    pendingSuccessCodes[0] = 0;
  }

  /**
   * Logs the click; if game.enabled is set, it only shows a message and stores no codes. Otherwise
   * won and lost go into slots 1 and 0 and login starts on the game.animator instance; the slot
   * arrays are static, so that instance sees the same codes.
   */
  public void onLoginClicked(int won, int lost)
  {
    ProfileStore event = GS60_Android_Main.game.analytics.newEvent("button:clicked");
    event.putString("feature", "social");
    event.putString("popup_type", "");
    event.putString("action", "fb_log_in");
    event.release();

    if (GS60_Android_Main.game.enabled)
    {
      GS60_Android_Main.game.showMessage(GS60_Android_Main.game.genericBody);
      return;
    }

    GS60_Android_Main.game.animator.pendingSuccessCodes[1] = won;
    GS60_Android_Main.game.animator.pendingFailureCodes[1] = lost;

    GS60_Android_Main.game.animator.pendingSuccessCodes[0] = won;
    GS60_Android_Main.game.animator.pendingFailureCodes[0] = lost;

    GS60_Android_Main.game.animator.pendingAction = 1;
    GS60_Android_Main.game.animator.startLogin(true);
  }

  /**
   * Clears the stored id and token and saves before anything is released, so the save file records
   * the logout. Then it dispatches won right away (10006 resets a counter instead), frees both
   * friend lists and the own entry, and logs out of the SDK last.
   */
  public void onLogoutClicked(int won, int lost) {
    ProfileStore event = GS60_Android_Main.game.analytics.newEvent("button:clicked");
    event.putString("feature", "social");
    event.putString("popup_type", "");
    event.putString("action", "fb_log_out");
    event.release();

    pendingSuccessCodes[2] = won;
    pendingFailureCodes[2] = lost;

    pendingSuccessCodes[0] = won;
    pendingFailureCodes[0] = lost;

    GS60_Android_Main.game.animator.pendingAction = 2;
    loggedOut = true;
    GS60_Android_Main.game.cardPhase |= 0xe0000008;
    fbUserId = null;
    fbAccessToken = null;
    fbStatus = -1;
    GS60_Android_Main.game.animator.saveState();
    if (won == 10006) {
      GS60_Android_Main.game.resetCounter();
    }
    else if (won != 0)
    {
      GS60_Android_Main.game.commandHandler.dispatch(won);
    }

    clearTaggable();
    clearFriends();

    if (selfEntry != null)
      selfEntry.release();
    selfEntry = null;

    LoginManager.getInstance().logOut();
  }

  /**
   * Sends one request per comma-separated id, each using smallFieldList. Results are handled on
   * the UI thread, and endTurn is reported once per request. When response2.getError() is
   * non-null, the response is not merged.
   */
  public void fetchFriendsByIds(int won, int lost, String ids, boolean clear) {
    if (clear) {
      clearTaggable();
    }

    // split drops trailing empty strings, so "12,34," gives two requests; an empty ids string
    // still yields one element, the empty string.
    String[] idList = ids.split(",");
    int count = idList.length;

    if (count > 0) {
      GraphRequestBatch requests = new GraphRequestBatch();

      AccessToken token = AccessToken.getCurrentAccessToken();
      for (int i = 0; i < count; i++) {
        GraphRequest graphRequest = GraphRequest.newGraphPathRequest(token, "",
            new GraphRequest.Callback() {
              @Override
              public void onCompleted(GraphResponse response) {
                final GraphResponse response2 = response;

                // The response is moved to the UI thread, so onTaggableLoaded and endTurn run
                // there in completion order.
                GS60_Android_Main.activity.runOnUiThread(new Runnable() {

                  @Override
                  public void run() {
                    if (response2.getError() != null)
                    {
                      GS60_Android_Main.game.boardState.endTurn(false);
                      return;
                    }
                    FacebookConnectMgr.this.onTaggableLoaded(response2);
                    GS60_Android_Main.game.boardState.endTurn(true);
                  }

                });
              }
            });

        Bundle params = new Bundle();
        params.putString("fields", smallFieldList);
        // Each request carries a single id in its "ids" parameter, so each response object holds
        // one person keyed by that id.
        params.putString("ids", idList[i]);

        graphRequest.setParameters(params);
        requests.add(graphRequest);
      }

      requests.addCallback(new GraphRequestBatch.Callback() {

        @Override
        public void onBatchCompleted(GraphRequestBatch requests) {
        }

      });

      requests.executeAsync();
    }
  }

  /**
   * Writes to a temp file in the cache dir and renames it onto gs60facebook.sav only when every
   * write, flush and close succeeded, so an old save is never replaced by a partial one. Format:
   * byte 1, int 1, id length and UTF-16 chars as shorts, loggedOut, status (1 if isLoggedIn else
   * -1), token length and chars; loadSavedState reads the same order.
   */
  void saveState() {
    File tempFile = null;
    OutputStream outputStream = null;
    boolean complete = false;
    try {
      File cacheDir = GS60_Android_Main.activity.getCacheDir();
      try {
        tempFile = File.createTempFile("gs60_loadsave__", ".tmp", cacheDir);
      } catch (IOException ioe) {
        GS60_Android_Application.logError("GS60",
            "Failed create temp file gs60_loadsave__****.sav for: gs60facebook.sav");
        tempFile = null;
      }

      if (tempFile != null) {
        OutputStream fileStream = new BufferedOutputStream(new FileOutputStream(
            tempFile));
        GS60_Android_Main.game.writeByte(fileStream, 1);// file version
        outputStream = fileStream;
      }
    } catch (Exception e) {
      GS60_Android_Application.logError("GS60",
          "Exception save opening: gs60facebook.sav exception: " + e.getMessage());
    }

    try {
      int fileVersion = 1;
            GS60_Android_Main.game.writeInt(outputStream, fileVersion);
            if (fbUserId != null) {
              GS60_Android_Main.game.writeInt(outputStream, fbUserId.length());
              for (int i = 0; i < fbUserId.length(); i++)
                GS60_Android_Main.game.writeShort(outputStream, (short) fbUserId.charAt(i));
            } else {
              GS60_Android_Main.game.writeInt(outputStream, 0);
            }

            GS60_Android_Main.game.writeBoolean(outputStream, loggedOut);
            GS60_Android_Main.game.writeInt(outputStream, isLoggedIn() ? 1 : -1);

            if (fbAccessToken != null) {
              GS60_Android_Main.game.writeInt(outputStream, fbAccessToken.length());
              for (int i = 0; i < fbAccessToken.length(); i++)
                GS60_Android_Main.game.writeShort(outputStream, (short) fbAccessToken.charAt(i));
            } else {
              GS60_Android_Main.game.writeInt(outputStream, 0);
            }
            // Reached only when every write above succeeded.
            complete = true;
    } catch (Exception e) {
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));

      GS60_Android_Application.logError("GS60",
          "--- Exception, file: GS60_Android_FacebookConnectMgr_4_10.h, line: " + 1818
              + " error: " + e.getMessage() + " stack: " + sw);
    }

    if (outputStream != null && tempFile != null) {
      try {
        outputStream.flush();
      } catch (Exception ioe) {
        GS60_Android_Application.logError("GS60",
            "Exception flush: gs60facebook.sav exception: " + ioe.getMessage());
        complete = false;
      }
      try {
        outputStream.close();
      } catch (Exception ioe) {
        GS60_Android_Application.logError("GS60",
            "Exception close: gs60facebook.sav exception: " + ioe.getMessage());
        complete = false;
      }

      File saveFile = GS60_Android_Main.activity.getFileStreamPath("gs60facebook.sav");
      boolean doesExist = saveFile.exists();

      // After a successful rename the temp path no longer exists, so the delete below only removes
      // a file left by a failed write or rename.
      if (complete && !tempFile.renameTo(saveFile)) {
        GS60_Android_Application.logError("GS60",
            "Failed rename save temp file: " + tempFile.getPath() + " to: "
                + saveFile + " exist: " + doesExist);
      }
      tempFile.delete();
    }
  }

  /**
   * Only ids of two or more characters that begin with a digit are searched, and only in the
   * taggable list: "12345" is looked up, while "7" and "a1" give -1.
   */
  public int indexOfFriendId(String id) {
    if (id != null && id.length() > 1 && id.charAt(0) >= '0'
        && id.charAt(0) <= '9')
      return indexOfFriend(2, id);
    return -1;
  }

  /**
   * Must run before any login, since it registers the SDK callback and both trackers. Both
   * throttle timers start at now minus 300, so the first refresh isn't delayed. loadSavedState
   * then restores fbUserId, which the "me" callback compares with the new id to set loggedOut.
   */
  public void init() {
    for (int i = 0; i < 6; ++i) {
      pendingSuccessCodes[i] = 0;
      pendingFailureCodes[i] = 0;
    }

    GS60_Android_Main.game.facebookId = null;
    fbUserId = null;
    active = true;
    loggedOut = false;
    wasActive = false;
    loginInProgress = false;
    fbStatus = 0;
    lastTokenCheckTime = ((int) (System.currentTimeMillis() / 1000L))
        - 300;

    selfState = 0;
    friendsState = 0;

    lastFriendsTime = ((int) (System.currentTimeMillis() / 1000L))
        - 300;
    lastMessage = null;
    tempToken = tempUserId = null;
    tempFlag = false;
    cachedBundleA = cachedBundleB = null;

    // counterJ above 1 selects larger picture sizes: 100 and 200 pixels instead of 50 and 100.
    if (GS60_Android_Main.game.counterJ > 1) {
      smallFieldList = "id,name,email,first_name,last_name,picture.width(100).height(100){cache_key,url}";
      largeFieldList = "id,name,email,first_name,last_name,picture.width(200).height(200){cache_key,url}";
    } else {
      smallFieldList = "id,name,email,first_name,last_name,picture.width(50).height(50){cache_key,url}";
      largeFieldList = "id,name,email,first_name,last_name,picture.width(100).height(100){cache_key,url}";
    }

    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(callbackManager,
        new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult result) {
            GS60_Android_Main.activity
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            // A null result.getAccessToken() is treated like a cancel and runs the login failure slot.
            if (result.getAccessToken() != null)
            {
              // Resets the throttle so the refresh below runs at once instead of waiting out the
              // 300 seconds.
              lastTokenCheckTime = (int) (System.currentTimeMillis() / 1000L) - 300;
              refreshProfile("request_authorization");
            }
            else
            {
              loginInProgress = false;
              runFailureAction(1, 1000);
            }
            active = true;
            loginPhase = 0;
          }

          @Override
          public void onError(FacebookException error) {
            GS60_Android_Main.activity
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            active = true;
            loginInProgress = false;
            loginPhase = 0;
            runFailureAction(1, 1000);
          }

          @Override
          public void onCancel() {
            GS60_Android_Main.activity
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            active = true;
            loginPhase = 0;
            loginInProgress = false;
            runFailureAction(1, 1000);
          }
        });

    onSelfChangedListener = new AccessTokenTracker() {
      @Override
      protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
          final AccessToken accessToken) {
        // A new token resets both load states and forces a refresh; a null token, as after a
        // logout, only marks the manager active.
        if (accessToken != null)
        {
          lastTokenCheckTime = (int) (System.currentTimeMillis() / 1000L) - 300;
          selfState = 0;
          friendsState = 0;
          refreshProfile("access_token_tracker");
        }

        active = true;
        wasActive = false;
      }
    };

    this.onProfileChangedListener = new ProfileTracker() {
      @Override
      protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
        // Runs through the 300-second throttle, so a profile change soon after a refresh sends no
        // request.
        refreshProfile("profile_tracker");
      }
    };

    onSelfChangedListener.startTracking();
    onProfileChangedListener.startTracking();

    if (AccessToken.getCurrentAccessToken() != null)
      refreshProfile("access_token");

    pendingAction = 4;
    stepIndex = 0;
    loadSavedState();
    onLayoutChanged(0, 0, pendingAction, 0);
  }

  /**
   * Polled; while a session exists it re-requests the profile every 300 seconds until selfState is
   * 1, and requests friends only after the profile has loaded. When active becomes true after
   * being false (after startLogin, after init, or after the token tracker clears wasActive), it
   * clears bit 0 of game.bestTime and marks the game dirty.
   */
  public void update() {
    int now = (int) (System.currentTimeMillis() / 1000L);

    if (GS60_Android_Main.game.animator.hasSession())
    {
      if (now - lastTokenCheckTime >= 300)
      {
        if (selfState != 1)
        {
          refreshProfile("process");
        }
      }
    }

    if (GS60_Android_Main.game.animator.hasSession() && friendsState != 1
        && selfState == 1)
    {
      if (now - lastFriendsTime >= 300)
      {
        refreshFriends();
      }
    }

    if (active && active != wasActive)
    {
      GS60_Android_Main.game.bestTime &= 0xFFFFFFFE;
      GS60_Android_Main.game.markDirty();
    }

    wasActive = active;
  }

  public void onPause()
  {
    // Saves first so the id, token and status survive if the process ends while paused.
    GS60_Android_Main.game.animator.saveState();
    if (unknownUserPic != null)
      unknownUserPic.release();
  }

  public void releaseAllPictures()
  {
    // 7 sets all three bits: own picture, friends and taggable friends.
    clearByFlags(7);

    if (unknownUserPic != null)
      unknownUserPic.release();
  }

  /**
   * Only frees textures and clears pictureLoaded; the entries stay, so drawFriendPicture reloads
   * each one from its cache file on the next draw. Example: flags 6 frees the friend and taggable
   * pictures and keeps the own picture.
   */
  public void clearByFlags(int flags)
  {
    // bit 1: own picture, bit 2: friends, bit 4: taggable friends
    if ((flags & 1) != 0 && selfEntry != null)
    {
      if (selfEntry.picture != null)
        selfEntry.picture.release();
      selfEntry.pictureLoaded = false;
    }

    if ((flags & 2) != 0)
    {
      for (int i = 0; i < friendCount; i++)
      {
        if (friends[i].picture != null)
          friends[i].picture.release();
        friends[i].pictureLoaded = false;
      }
    }

    if ((flags & 4) != 0)
    {
      for (int i = 0; i < taggableCount; i++)
      {
        if (taggableFriends[i].picture != null)
          taggableFriends[i].picture.release();
        taggableFriends[i].pictureLoaded = false;
      }
    }
  }

  /**
   * listId 0 always gives 0, the own entry; 1 searches friends, 2 searches taggable friends, and
   * anything else or no match gives -1. contentEquals throws on a null id, so id must be non-null
   * whenever the list has entries.
   */
  public int indexOfFriend(int listId, String id) {
    if (listId == 0)
      return 0;

    if (listId == 1) {
      synchronized (friendsLock) {
        if (friends != null) {
          for (int i = 0; i < friendCount; i++) {
            FriendEntry obj = friends[i];
            if (obj != null) {
              if (obj.id.contentEquals(id))
                return i;
            }
          }
        }
      }
    } else if (listId == 2) {
      synchronized (taggableLock) {
        if (taggableFriends != null) {
          for (int i = 0; i < taggableCount; i++) {
            FriendEntry obj = taggableFriends[i];
            if (obj != null) {
              if (obj.id.contentEquals(id))
                return i;
            }
          }
        }
      }
    }

    return -1;
  }

  /**
   * A picture is loaded from its cache file only while requestId is 0; when that fails, a download
   * starts and sets requestId, and no further attempt is made until onPictureReady resets it
   * through markPictures. Returns true when the entry has a cache file and its picture wasn't
   * already marked loaded on entry, so a second draw of a loaded picture returns false.
   */
  public boolean drawFriendPicture(FriendEntry target, int x, int y, int w, int h,
      boolean deferred) {
    boolean requested = true;
    boolean drawn = false;

    boolean shouldDraw = (target != null && target.cacheFile != null && target.cacheFile
        .length() > 0);

    if (shouldDraw) {
      if (!target.pictureLoaded) {
        if (target.requestId == 0) {
          if (target.picture == null)
            target.picture = new BitmapTexture();
          target.picture.load(target.cacheFile);

          if (target.picture != null && target.picture.isLoaded()) {
            target.pictureLoaded = true;
          }
          else
          {
            loadCachedPicture(target);
          }
        }
      } else {
        requested = false;
      }

      if (target.picture != null && target.picture.isLoaded())
      {
        // All coordinates and texture sizes are passed shifted left by 14 bits, so x = 10 becomes
        // 163840; the corners are given as top-left, top-right, bottom-left and bottom-right.
        GS60_Android_Main.game.renderer.drawQuadTextured(target.picture, x << 14, y << 14, (x + w) << 14,
            y << 14, x << 14, (y + h) << 14, (x + w) << 14, (y + h) << 14, 0, 0,
            target.picture.getWidth() << 14, target.picture.getHeight() << 14, 0xFFFFFF, 0, 0, 0);
      }
      else
      {
        // When deferred is set, nothing at all is drawn while the picture is missing.
        if (!deferred)
          drawDefaultPicture(x, y, w, h);
      }
      drawn = requested;
    }
    else
    {
      if (!deferred)
        drawDefaultPicture(x, y, w, h);
    }
    return drawn;
  }

  /**
   * Tries the bundled image again on each call until it loads; nothing is drawn until then.
   */
  public void drawDefaultPicture(int x, int y, int w, int h) {
    if (unknownUserPic == null || !unknownUserPic.isLoaded())
    {
      if (unknownUserPic == null)
        unknownUserPic = new BitmapTexture();
      unknownUserPic.load("/m_unknown_user.png");
    }

    if (unknownUserPic != null && unknownUserPic.isLoaded()) {
      GS60_Android_Main.game.renderer.drawQuadTextured(unknownUserPic, x << 14, y << 14, (x + w) << 14,
          y << 14, x << 14, (y + h) << 14, (x + w) << 14, (y + h) << 14, 0, 0,
          unknownUserPic.getWidth() << 14, unknownUserPic.getHeight() << 14, 0xFFFFFF, 0, 0, 0);
    }
  }

  /**
   * A negative n draws nothing and returns false. listId 0 draws the own entry and ignores n;
   * lists 1 and 2 check n against the count under their lock; any other listId draws only the
   * placeholder, unless deferred.
   */
  public boolean drawPicture(int x, int y, int w, int h, int listId, int n,
      boolean deferred) {
    boolean drawn = false;
    if (n < 0)
      return false;
    if (listId == 0)
    {
      drawn = drawFriendPicture(selfEntry, x, y, w, h, deferred);
    }
    else if (listId == 1)
    {
      synchronized (friendsLock) {
        if (friends != null && n < friendCount) {
          drawn = drawFriendPicture(friends[n], x, y, w, h, deferred);
        }
      }
    }
    else if (listId == 2)
    {
      synchronized (taggableLock) {
        if (taggableFriends != null && n < taggableCount) {
          drawn = drawFriendPicture(taggableFriends[n], x, y, w, h, deferred);
        }
      }
    }
    else
    {
      drawn = drawFriendPicture(null, x, y, w, h, deferred);
    }
    return drawn;
  }

  /**
   * "Facebook User" is returned for a negative n, an out-of-range n, an unknown listId, or a
   * missing own entry.
   */
  public String getFriendName(int listId, int n) {
    if (n < 0)
      return "Facebook User";

    if (listId == 0)
    {
      if (selfEntry != null)
        return selfEntry.name;
    }
    else if (listId == 1)
    {
      synchronized (friendsLock) {
        if (friends != null && n < friendCount) {
          return friends[n].name;
        }
      }
    }
    else if (listId == 2)
    {
      synchronized (taggableLock) {
        if (taggableFriends != null && n < taggableCount) {
          return taggableFriends[n].name;
        }
      }
    }

    return "Facebook User";
  }

  /**
   * listId 0 returns game.facebookId rather than the own entry's id; an empty string is returned
   * when nothing matches.
   */
  public String getFriendId(int listId, int n) {
    if (listId == 0)
    {
      return (GS60_Android_Main.game.facebookId != null) ? GS60_Android_Main.game.facebookId
          : "";
    }
    else if (listId == 1)
    {
      synchronized (friendsLock) {
        if (friends != null && n < friendCount) {
          return friends[n].id;
        }
      }
    }
    else if (listId == 2)
    {
      synchronized (taggableLock) {
        if (taggableFriends != null && n < taggableCount) {
          return taggableFriends[n].id;
        }
      }
    }
    return "";
  }

  /**
   * The activity must forward its results here, or the login and game-request callbacks registered
   * on callbackManager never run.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (callbackManager != null) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Unlike hasSession, this also requires accessToken.isExpired() to be false.
   */
  public boolean isLoggedIn() {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    return (accessToken != null && !accessToken.isExpired() && GS60_Android_Main.game.facebookId != null);
  }

  /**
   * state is a download request id. Matching entries in all three sets get -1 when friendsList is
   * true (a non-zero result), so they aren't retried, or 0 when it is false, so the next draw
   * tries their cache file again.
   */
  void markPictures(int state, boolean friendsList) {
    int mark = friendsList ? -1 : 0;
    if (friends != null) {
      for (int i = 0; i < friendCount; i++) {
        FriendEntry e = friends[i];
        if (e != null && e.requestId == state)
          e.requestId = mark;
      }
    }

    if (taggableFriends != null) {
      for (int i = 0; i < taggableCount; i++) {
        FriendEntry e = taggableFriends[i];
        if (e != null && e.requestId == state)
          e.requestId = mark;
      }
    }

    if (selfEntry != null && selfEntry.requestId == state) {
      selfEntry.requestId = mark;
    }
  }

  /**
   * Has its own 300-second throttle on lastFriendsTime, separate from the profile throttle, and
   * posts the result to the UI thread.
   */
  public void refreshFriends()
  {
    int now = (int) (System.currentTimeMillis() / 1000);
    if (now - lastFriendsTime < 300)
      return;

    lastFriendsTime = (int) (System.currentTimeMillis() / 1000L);

    GraphRequest allFriends = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
        new GraphRequest.GraphJSONArrayCallback() {

      @Override
      public void onCompleted(final JSONArray objects, final GraphResponse response) {
        GS60_Android_Main.activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            FacebookConnectMgr.this.onFriendsLoaded(response);
          }
        });
      }
    });

    Bundle allParam = new Bundle();
    allParam.putString("fields", largeFieldList);
    allFriends.setParameters(allParam);
    allFriends.executeAsync();
  }

  /**
   * Does nothing but clear lastMessage within 120 seconds of markActivity: activity at 1000 s and
   * a call at 1100 s return early, a call at 1130 s resets. The reset sets both load states to 0
   * and backdates both timers, so the next update refetches at once; it also empties the taggable
   * list and prunes the picture cache.
   */
  public void checkRefresh() {
    lastMessage = null;

    int now = (int) (System.currentTimeMillis() / 1000L);

    if (now - lastActivityTime < 120)
      return;

    selfState = 0;
    friendsState = 0;
    lastFriendsTime = lastTokenCheckTime = now - 300;

    clearTaggable();

    cleanPictureCache();
  }

  /**
   * Appends query parameters; the token is added only when an id is present.
   */
  void appendFbParams(StringBuffer sb, int acceptType) {
    if (fbUserId != null) {
      sb.append("&msnm_fbid=").append(fbUserId);
      if (fbAccessToken != null)
      {
        sb.append("&msnm_fb_token=").append(fbAccessToken);
      }
    }
  }

  /**
   * Releases every entry and drops the array; with friendCount at 0, the drawing and name methods
   * fall back to their defaults.
   */
  public void clearFriends() {
    for (int i = 0; i < friendCount; i++) {
      FriendEntry obj = friends[i];
      if (obj != null) {
        obj.release();
        friends[i] = null;
      }
    }
    friends = null;
    friendCount = 0;
  }

  public void clearTaggable() {
    synchronized (taggableLock) {
      for (int i = 0; i < taggableCount; i++) {
        FriendEntry e = taggableFriends[i];
        if (e != null) {
          e.release();
          taggableFriends[i] = null;
        }
      }
      taggableFriends = null;
      taggableCount = 0;
    }
  }

  /**
   * Deletes cached picture files older than picCacheMinutes times 60 seconds, or 604800 seconds
   * when that is 0; 30 minutes, for example, keeps files up to 1800 seconds old. A file dated in
   * the future gets a negative age and is deleted too.
   */
  public void cleanPictureCache() {
    deletedPicCount = 0;
    downloadedPicCount = 0;
    cachedPicCount = 0;
    File path = GS60_Android_Main.activity.getFilesDir();

    String names[] = path.list();
    File[] fileList = path.listFiles();

    for (int i = 0; i < names.length; i++) {
      int pos = names[i].indexOf("gs60_fb_cached_pic_");
      if (pos != -1) {
        Long lastModified = fileList[i].lastModified();
        int times = GS60_Android_Main.game.picCacheMinutes;
        // default lifetime is one week
        int elapsed = (times == 0) ? 604800 : times * 60;
        int modified = (int) ((System.currentTimeMillis() - lastModified) / 1000L);
        if (modified >= 0 && modified <= elapsed)
        {
          cachedPicCount++;
        }
        else
        {
          deletedPicCount++;
          try {
            GS60_Android_Main.activity.deleteFile(names[i]);
          } catch (Exception e) { // remove cached file
          }
        }
      }
    }
  }

  /**
   * Each call while loginPhase is above 0 lowers it by one and covers the screen with a rectangle
   * at alpha 240, then restores the HUD flags and full alpha. A phase of 2 covers two calls.
   */
  public void advanceLoginPhase()
  {
    if (loginPhase > 0)
    {
      loginPhase--;

      GS60_Android_Main.game.renderer.alpha = 240;
      GS60_Android_Main.game.setScroll2(0);
      int sf = GS60_Android_Main.game.setHudFlags(0, false);
      GS60_Android_Main.game.fillRect(0, 0, GS60_Android_Main.game.screenWidth,
          GS60_Android_Main.game.screenHeight);
      GS60_Android_Main.game.setHudFlags(sf, true);
      GS60_Android_Main.game.renderer.alpha = 255;
    }
  }

  /**
   * Starts a download only when a URL exists and a network is present; request type -701 is the
   * one onPictureReady passes on to markPictures.
   */
  public void loadCachedPicture(FriendEntry e)
  {
    if (e.url != null && HttpConnector.getNetworkType() != 0)
    {
      AssetLoader async = new AssetLoader();
      async.setUrl(e.url, 1);
      e.requestId = async.getRequestId();
      async.start2(e.cacheFile, -701, 0);
      downloadedPicCount++;
    }
  }

  public int getFriendCount()
  {
    synchronized (friendsLock) {
      return friendCount;
    }
  }

  /**
   * Locks orientation and sets loginPhase to 2 like a login; every callback outcome restores the
   * orientation and the phase, and only success unlocks an achievement.
   */
  public void sendGameRequest(String message, String subject)
  {
    loginPhase = 2;

    FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> gameRequestDialog =
          new GameRequestDialog(GS60_Android_Main.activity);

    GameRequestContent gameRequestContent = new GameRequestContent.Builder()
        .setTitle(subject)
        .setMessage(message)
        .build();

    GS60_Android_Main.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    gameRequestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

      @Override
      public void onSuccess(GameRequestDialog.Result result) {
        loginPhase = 0;
        GS60_Android_Main.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        GS60_Android_Main.game.unlockAchievement(null);
      }

      @Override
      public void onCancel() {
        loginPhase = 0;
        GS60_Android_Main.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      }

      @Override
      public void onError(FacebookException error) {
        loginPhase = 0;
        GS60_Android_Main.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
      }

    });

    GameRequestDialog.show(GS60_Android_Main.activity, gameRequestContent);
  }

  /**
   * Needs only a token and a facebookId; unlike isLoggedIn, an expired token still counts.
   */
  public boolean hasSession()
  {
    return (AccessToken.getCurrentAccessToken() != null && GS60_Android_Main.game.facebookId != null);
  }

  /**
   * Reads the fields in the order saveState writes them. A version byte other than 1 drops the
   * stream. The id and token are rebuilt from 16-bit chars and replace the current values only
   * when their saved length is above 0.
   */
  void loadSavedState() {
    InputStream inputStream = null;

    try {
      inputStream = new BufferedInputStream(
          GS60_Android_Main.activity.openFileInput("gs60facebook.sav"));

      if (GS60_Android_Main.game.readUnsignedByte(inputStream) != 1) {// file version
        inputStream.close();
        inputStream = null;
      }
    } catch (Exception e) {
      inputStream = null;
    }

    GS60_Android_Main.game.readInt(inputStream);// file version

    StringBuffer sb = new StringBuffer(1024);

    int size = GS60_Android_Main.game.readInt(inputStream);

    if (size > 0) {
      for (int i = 0; i < size; i++)
        sb.append((char) GS60_Android_Main.game.readUnsignedShort(inputStream));
      fbUserId = null;
      fbUserId = sb.toString();
    }

    loggedOut = GS60_Android_Main.game.readBoolean(inputStream);
    fbStatus = GS60_Android_Main.game.readInt(inputStream);

    size = GS60_Android_Main.game.readInt(inputStream);
    if (size > 0) {
      sb.setLength(0);
      for (int i = 0; i < size; i++)
        sb.append((char) GS60_Android_Main.game.readUnsignedShort(inputStream));
      fbAccessToken = null;
      fbAccessToken = sb.toString();
    }

    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (Exception ioe) {
      }

      inputStream = null;
    }
  }

  private void setFriendsFailed()
  {
    friendsState = 2;
  }

  /**
   * One person from a Graph response. The constructor copies each string with new String, which
   * throws on null, so all four strings must be present. requestId 0 means no download is pending.
   */
  static class FriendEntry {
    BitmapTexture picture;
    String name;
    String id;
    String url;
    String cacheFile;
    boolean inUse;
    boolean pictureLoaded;
    int requestId;

    public FriendEntry(String name, String id, String url, String cacheFile, boolean inUse) {
      this.name = new String(name);
      this.id = new String(id);
      this.url = new String(url);
      this.cacheFile = new String(cacheFile);
      this.inUse = inUse;
      pictureLoaded = false;
      requestId = 0;
    }

    /**
     * Frees the texture and clears every field except the picture reference.
     */
    public void release() {
      if (picture != null) {
        picture.release();
      }
      name = null;
      id = null;
      url = null;
      cacheFile = null;
      inUse = false;
      pictureLoaded = false;
      requestId = 0;
    }
  }

  public void drawDefaultAt(int x, int y, int w, int h)
  {
    drawDefaultPicture(x, y, w, h);
  }

  public boolean drawPictureFor(int x, int y, int w, int h, int listId, int n, boolean deferred)
  {
    return drawPicture(x, y, w, h, listId, n, deferred);
  }

  /**
   * Draws exactly as drawPicture does; extraFlag doesn't change the result.
   */
  public boolean drawPictureWithFlags(int x, int y, int w, int h, int listId, int n, boolean deferred, boolean extraFlag)
  {
    return drawPicture(x, y, w, h, listId, n, deferred);
  }

  /**
   * 2 if either load failed, 1 only when both self and friends have loaded, 0 while either is
   * still pending.
   */
  public int getLoginState()
  {
    if (selfState == 2 || friendsState == 2)
      return 2;
    return selfState != 1 || friendsState != 1 ? 0 : 1;
  }

  public String getFriendNameAt(int listId, int n)
  {
    return getFriendName(listId, n);
  }

  public String getFriendIdAt(int listId, int n)
  {
    return getFriendId(listId, n);
  }

  public void releasePicturesMask(int flags)
  {
    clearByFlags(flags);
  }

  public void onLayoutChanged(int x, int y, int mode, int flags)
  {
  }

  /**
   * Only results of request type -701, the picture downloads, are handled.
   */
  void onPictureReady(int result, byte data[], int index, int requestId, int requestType, int flags)
  {
    if (requestType == -701)
    {
      markPictures(requestId, result != 0);
    }
  }

  /**
   * Sets the time that checkRefresh measures its 120-second window from.
   */
  public void markActivity()
  {
    lastActivityTime = (int)(System.currentTimeMillis() / 1000L);
  }

  public boolean isActive()
  {
    return active;
  }

  public boolean wasLoggedOut()
  {
    return loggedOut;
  }

  public boolean isSelfReady()
  {
    return selfState == 1;
  }

  public int getTokenStatus()
  {
    return fbStatus;
  }

}
