package com.pellerio.sol5;

/**
 * Base of the requests to the game server that carry the client's own data (the user-data sync,
 * the override and the login swap; see SyncRequest). The transport, the common fields and the
 * key/value reply lookups come from ScoreRequest. The engine holds the one instance as
 * game.gameStats.
 */
abstract class ServerRequest extends ScoreRequest
{
  /**
   * 1 while the request just sent carries the client's data (the text block or the override) and
   * its reply has to be applied; sendSync clears it before building a new request.
   */
  public int pendingFlag;

  /**
   * Appends the card, boost and background fields of a sync request.
   */
  public abstract void appendCardParams(StringBuffer buffer, int index);

  /**
   * Appends the merge flag, the store list, the win counters and, for flags bit 1, the text block.
   */
  public abstract void appendStateParams(StringBuffer buffer, int textIndex, int flags);

  /**
   * Takes a reply body that arrived outside handleResponse, so the lookups read it.
   */
  public abstract void setResponseData(byte[] data, int dataLength);

  /**
   * Builds and sends the request of the given mode (1-3 user-data sync, 4 login swap, 5-6
   * override).
   */
  public abstract void sendSync(int mode);

  /**
   * Applies a sync reply to the game state.
   */
  public abstract void parseResponse(byte[] data, int dataLength);
}
