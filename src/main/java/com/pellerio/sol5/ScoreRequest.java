/*
 * Sends leaderboard requests and interprets their key/value replies, keeping credentials, response
 * bytes and outcome in fields it shares with the game singleton. sendRequest puts fixed product
 * and user parameters before the caller's query and stores the result in the game's
 * pendingStatus2. It then either posts that text through the shared HttpConnector on a background
 * thread or, when callback ids are given, passes it in a URL to an AssetLoader. handleResponse
 * copies the reply, judges success from its status and done fields, handles the login reply and
 * dispatches the stored callback ids. getInt and getString locate values through the game's
 * findSection.
 */
package com.pellerio.sol5;

abstract class ScoreRequest
{
  public byte[] responseBody;
  public int responseLength;
  public int responseCode;
  public String username;
  public String password;
  public String extraA;
  public String extraB;
  /**
   * handleResponse reads this: type 1 gets login handling and type 12 skips copying the body;
   * sendRequest sets it only on the connector path.
   */
  public int requestType;
  /**
   * 0 is success and 1 a plain failure; any other status from the server is a failure whose
   * err_msg is looked up.
   */
  public int resultState;
  /**
   * A nonzero value makes the request carry the game history's buildRequest output, with 1 passed
   * as true; it goes back to 0 after every send.
   */
  public int rankMode;
  protected String cachedKey;
  protected String cachedValue;
  /**
   * Byte range of the last value found in responseBody, with sectionEnd exclusive.
   */
  protected int sectionStart;
  protected int sectionEnd;
  public String errorMessage;
  protected int successCallbackId;
  protected int failCallbackId;
  /**
   * sendRequest builds the query but sends it only while this is true.
   */
  public boolean ready;

  /**
   * Unlike reset, this also drops the game's pending request text and leaves ready and rankMode
   * untouched.
   */
  public void clear()
  {
    responseBody = null;
    cachedKey = null;
    cachedValue = null;
    username = null;
    password = null;

    extraA = null;
    extraB = null;

    errorMessage = null;
    GS60_Android_Main.game.pendingStatus2 = null;
  }

  public void reset()
  {
    ready = true;
    rankMode = 0;
    cachedKey = null;
    cachedValue = null;
    username = null;
    password = null;

    extraA = null;
    extraB = null;

    errorMessage = null;
    clearBuffers();
  }

  public void sendQuery(String in_query, int in_successCallbackId, int in_failCallbackId)
  {
    sendRequest(in_query, 3, in_successCallbackId, in_failCallbackId);
  }

  /**
   * Appends the score command to the caller's buffer itself, so cmd is changed for the caller as
   * well.
   */
  public void submitScore(StringBuffer cmd, int in_userPrompt, int in_successCallbackId, int in_failCallbackId)
  {
    cmd.append("&cmd=pscore");
    sendRequest(cmd.toString(), 4, in_successCallbackId, in_failCallbackId);
  }

  public void sendRequest(String in_query, int in_requestType, final int in_successCallbackId, final int in_failCallbackId)
  {
    GS60_Android_Main.game.gameStats.resultState=0;
    StringBuffer query = new StringBuffer(32767);
    query.setLength(0);
    query.append("zdlkmgp23wl94h=YOUR_API_KEY");
    query.append("&lang=eng");
    query.append("&prod=");
    query.append("SOL5");
    query.append("&uid=");
    query.append(GS60_Android_Main.game.gameId2);
    query.append("&pid=");
    query.append(23001);
    query.append("&app_version=");
    query.append(72613888);

    // Include FB information, if available
    //
    if ((GS60_Android_Main.game.facebookId != null) && (GS60_Android_Main.game.facebookId.length() > 1))
    {
      query.append("&facebook_id=");
      query.append(GS60_Android_Main.game.facebookId);
      query.append("&facebook_sdk=");
      query.append(50331904);
    }

    query.append("&o4jkts=YOUR_API_SECRET");

    query.append(in_query);

    // The full query is kept in the game's pendingStatus2 so that both transport paths can read
    // it.
    if (ready)
    {
      GS60_Android_Main.game.pendingStatus2 = null;
      GS60_Android_Main.game.pendingStatus2 = query.toString();

      if ((in_successCallbackId == 0) && (in_failCallbackId == 0))
      {
        // History data is added only with a network, a known user id (gameId2 above 0) and a
        // nonzero rankMode.
        if (HttpConnector.getNetworkType() != 0 && GS60_Android_Main.game.gameId2 > 0 && rankMode != 0)
        {
          GS60_Android_Main.game.pendingStatus2 = GS60_Android_Main.game.pendingStatus2 + GS60_Android_Main.game.history.buildRequest(rankMode == 1);
        }

        // The query buffer can be reused for the path because the body was already copied into
        // pendingStatus2.
        query.setLength(0);
        String path = query.append(GS60_Android_Main.game.translateSecondary("LEADERBOARD_DL_Path", "")).append(GS60_Android_Main.game.translateSecondary("LEADERBOARD_DL_URL", "")).toString();
        if (GS60_Android_Main.game.httpConnector == null)
        {
          GS60_Android_Main.game.httpConnector = new HttpConnector();
          // A nonzero result from begin means the server could not be set up, so the connector is
          // dropped and the next check fails the request.
          if ((GS60_Android_Main.game.httpConnector != null) && (GS60_Android_Main.game.httpConnector.begin(GS60_Android_Main.game.translateSecondary("LEADERBOARD_DL_Server", "")) != 0))
            GS60_Android_Main.game.httpConnector = null;
        }
        if (GS60_Android_Main.game.httpConnector == null)
        {
          // No connector is available, so the request takes the failure path.
          handleResponse(2, null, 0);
          rankMode = 0;
          ready = true;
          return;
        }
        GS60_Android_Main.game.httpConnector.configure(path, 80, 2);
        GS60_Android_Main.game.httpConnector.setHeader("Content-Type", "application/x-www-form-urlencoded");
        GS60_Android_Main.game.httpConnector.setHeader("Content-Language", "en-US");
        GS60_Android_Main.game.httpConnector.setHeader("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
        GS60_Android_Main.game.httpConnector.setHeader("Connection", "close");
        GS60_Android_Main.game.httpConnector.setBody(GS60_Android_Main.game.pendingStatus2);
        requestType = in_requestType;

        // A busy connector fails the request at once with code 2 instead of queueing it.
        if (GS60_Android_Main.game.httpConnector.isIdle())
        {
          Thread t = new Thread(new Runnable()
          {
            public void run()
            {
              int code;
              try
              {
                // The send runs off the caller's thread at lowered priority; its return code goes
                // straight into handleResponse.
                code = GS60_Android_Main.game.httpConnector.send((String) null);
              }
              catch (Exception ex)
              {
                try
                {
                  GS60_Android_Main.game.httpConnector.responseBody = null;
                  GS60_Android_Main.game.httpConnector.bytesReceived = 0;
                  // An exception becomes code -8, and any nonzero code takes the failure path in
                  // handleResponse.
                  code=-8;
                }
                catch (Exception ignored)
                {
                  return;
                }
              }
              try
              {
                // The reply is handled under the activity lock, and the connector's body is
                // cleared only after handleResponse has copied it.
                synchronized (GS60_Android_Main.activity.lock)
                {
                  handleResponse(code, GS60_Android_Main.game.httpConnector.responseBody, GS60_Android_Main.game.httpConnector.bytesReceived);
                  GS60_Android_Main.game.httpConnector.responseBody = null;
                }
              }
              catch (Exception ex)
              {
              }
            }
          });

          t.setPriority(Thread.NORM_PRIORITY - 2);
          t.start();
        }
        else
        {
          handleResponse(2, null, 0);
        }
      }
      else
      {
        // With callback ids the query goes in the URL after a question mark, and start2 receives
        // the ids instead of this thread running handleResponse.
        AssetLoader assetLoader = new AssetLoader();
        assetLoader.setHeader("Content-Type", "application/x-www-form-urlencoded");
        assetLoader.setHeader("Content-Language", "en-US");
        assetLoader.setHeader("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
        assetLoader.setHeader("Connection", "close");
        query.setLength(0);
        String scoreUrl = query.append(GS60_Android_Main.game.translateSecondary("LEADERBOARD_DL_FULL_URL", "")).append("?").append(GS60_Android_Main.game.pendingStatus2).toString();
        
        if (HttpConnector.getNetworkType() != 0 && GS60_Android_Main.game.gameId2 > 0 && rankMode != 0)
        {
           scoreUrl = scoreUrl + GS60_Android_Main.game.history.buildRequest(rankMode == 1);
        }
        
        assetLoader.setUrl(scoreUrl, 2);

        assetLoader.start2(null, in_successCallbackId, in_failCallbackId);
      }
    }

    // Clears rankMode whether or not anything was sent, so history data rides on one request only.
    rankMode = 0;
    ready = true;
  }

  /**
   * Must run before any getInt or getString call, because those read the responseBody copied here.
   */
  public void handleResponse(int code, byte[] response, int size)
  {
    GS60_Android_Main.game.gameStats.resultState=0;
    StringBuffer errMsg = new StringBuffer(32767);
    errMsg.setLength(0);

    GS60_Android_Main.game.dirty2 = false;
    responseCode = code;
    errMsg.setLength(0);
    resultState = 0;

    if (code != 0)
    {
      resultState = 1;
    }
    else
    {
      // Passes the raw reply to the game's kill-switch parser before anything else reads it.
      GS60_Android_Main.game.parseKillSwitch(response, size);

      // For type 12 the reply is not copied, so the done check below reads whatever responseBody
      // already holds.
      if (requestType != 12)
      {
        responseBody = null;
        responseBody = new byte[size];

        responseLength = size;

        int loop;

        for (loop = 0; loop < size; loop++)
        {
          responseBody[loop] = response[loop];
        }

        // A missing status defaults to 1, which counts as failure.
        resultState = getInt("status", 1);
      }

      // Even with a good status the reply fails unless done equals 1.
      if (getInt("done", 0) != 1)
      {
        resultState = 1;
      }
    }

    switch (resultState)
    {
      case 1:
        break;

      case 0:
        if (requestType == 1)
        {
          // -999 marks a missing uid; a uid without uname also fails, while pwd is optional.
          if (getInt("uid", -999) != -999)
          {
            GS60_Android_Main.game.gameId2 = getInt("uid", 0);
            GS60_Android_Application.sendMetric(GS60_Android_Main.game.gameId2, GS60_Android_Main.game.userName.toLowerCase());

            StringBuffer buffer = new StringBuffer(32767);
            buffer.setLength(0);

            if (getString("uname", buffer, -1))
            {
              username = null;
              username = buffer.toString();
              GS60_Android_Main.game.onLogin(username);

              buffer.setLength(0);

              if (getString("pwd", buffer, -1))
              {
                password = null;
                password = buffer.toString();
              }
            }
            else
            {
              resultState = 1;
            }
          }
          else
          {
            resultState = 1;
          }
        }

        break;

      // Status 2, for example, with err_msg "bad" ends with errorMessage "bad" and the fail
      // callback; without err_msg the state becomes 1.
      default:
        if (!getString("err_msg", errMsg, -1))
        {
          resultState = 1;
        }
    }

    // On success the game's history parses the whole reply before the success callback runs.
    if (resultState == 0)
    {
      GS60_Android_Main.game.history.parseResponse(responseBody, responseLength);

      if (successCallbackId != 0)
      {
        GS60_Android_Main.game.commandHandler.dispatch(successCallbackId);
      }
    }
    else
    {
      errorMessage = null;
      // Becomes an empty string when no err_msg was found, e.g. for transport failures.
      errorMessage = errMsg.toString();

      if (failCallbackId != 0)
      {
        GS60_Android_Main.game.commandHandler.dispatch(failCallbackId);
      }
    }
  }

  public int getInt(String key, int defaultVal)
  {
    StringBuffer strb = new StringBuffer(1024);
    strb.setLength(0);

    if (getString(key, strb, -1))
    {
      // The game's parseInt gets the text and the default, so a found but unparsable value can
      // still yield defaultVal.
      return GS60_Android_Main.game.parseInt(strb, defaultVal);
    }

    return defaultVal;
  }

  /**
   * The game reports the match through its dataStart and columnCount fields, so they are copied
   * right after the call, before another search overwrites them.
   */
  public boolean findSection(String key)
  {
    if (!GS60_Android_Main.game.findSection(key, responseBody, responseLength))
      return false;

    sectionStart = GS60_Android_Main.game.dataStart;
    sectionEnd = GS60_Android_Main.game.columnCount;

    return true;
  }

  public boolean getString(String key, StringBuffer strb, int defaultVal)
  {
    strb.setLength(0);

    if (findSection(key))
    {
      for (int loop = sectionStart; loop < sectionEnd; loop++)
      {
        strb.append((char) responseBody[loop]);
      }

      return true;
    }

    return false;
  }

  /**
   * Unlike clear, this keeps the cached key and value and the error message.
   */
  public void clearBuffers()
  {
    username = null;
    password = null;

    extraA = null;
    extraB = null;

    responseBody = null;
  }
}
