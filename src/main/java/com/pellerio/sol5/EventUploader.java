/*
 * Queues analytics events into batches of up to 50 and uploads one batch per flush as a
 * form-encoded HTTP request. addEvent and flush share the batch lists and serialise access to them
 * with a single lock. flush runs only when the network type is non-zero, and at least 2000 ms
 * after the previous flush. It removes the newest batch and turns each event into a JSON record
 * through buildBatch and buildEvent. It then empties that batch into the reuse pool and calls send
 * after releasing the lock. send reuses one large StringBuffer for both the URL and the request
 * body.
 */
package com.pellerio.sol5;

import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

class EventUploader {
  /**
   * Cleared with setLength(0) before each use, so its 1048576-character capacity is kept across
   * sends and does not have to grow again.
   */
  StringBuffer buffer;
  /**
   * The last element is the batch currently being filled, and it is also the one flush removes.
   */
  protected Vector batches;
  /**
   * Emptied batches held for reuse, so currentBatch allocates a new VectorHolder only when this
   * pool is empty.
   */
  protected Vector sentBatches;
  /**
   * Guards batches and sentBatches between addEvent and flush.
   */
  protected ReentrantLock lock;
  protected int maxEventsPerBatch;
  protected int flushIntervalMs;
  protected long lastFlushTime;

  /**
   * Reads a boolean config value under key and wraps it in a node named name, with null turned
   * into an empty name; longField and stringField follow the same pattern with their own getter
   * and node type code.
   */
  protected JsonNode boolField(String name, ConfigProvider config, String key) {
    boolean value = config.getBoolean(key);
    JsonNode node = new JsonNode(5, name == null ? new String("") : new String(name));
    node.setBoolean(value);
    return node;
  }

  protected JsonNode longField(String name, ConfigProvider config, String key) {
    long value = config.getLong(key);
    JsonNode node = new JsonNode(4, name == null ? new String("") : new String(name));
    node.setLong(value);
    return node;
  }

  /**
   * Builds one record: the event name, the time of building, seq_num, session and identity fields,
   * then nested user_state and params groups. All values are read from the event's own
   * ConfigProvider. Output names do not always match config keys: user_id reads client_install_key
   * and room reads route, while user_state.id reads user_id.
   */
  protected JsonNode buildEvent(AnalyticsEvent event) {
    ConfigProvider config = event.getConfig();
    // Taken when the batch is built inside flush, so every event in a batch gets roughly the flush
    // time rather than the time it was added.
    long now = System.currentTimeMillis();
    JsonNode root = new JsonNode(1);
    JsonNode node = new JsonNode(3, new String("event"));
    node.setString(event.getName());
    root.addChild(node);
    node = new JsonNode(4, new String("time"));
    node.setLong(now);
    root.addChild(node);
    node = new JsonNode(4, new String("seq_num"));
    node.setLong(event.getDuration());
    root.addChild(node);
    node = this.longField("session_number", config, "session_number");
    root.addChild(node);
    node = this.stringField("user_id", config, "client_install_key");
    root.addChild(node);
    node = this.stringField("room", config, "route");
    root.addChild(node);
    node = new JsonNode(1, new String("user_state"));
    node.addChild(this.stringField("id", config, "user_id"));
    node.addChild(this.stringField("is_dev", config, "is_dev"));
    node.addChild(this.longField("created", config, "created_at"));
    node.addChild(this.longField("created_cik", config, "created_cik"));
    node.addChild(this.longField("rnd", config, "rnd"));
    node.addChild(this.stringField("idfa", config, "idfa"));
    node.addChild(this.stringField("udid", config, "udid"));
    node.addChild(this.stringField("idfv", config, "idfv"));
    node.addChild(this.stringField("is_sandbox", config, "is_sandbox"));
    node.addChild(this.stringField("app_version", config, "app_version"));
    node.addChild(this.stringField("build_num", config, "build_num"));
    node.addChild(this.stringField("os_version", config, "os_version"));
    node.addChild(this.stringField("device_model", config, "device_model"));
    node.addChild(this.stringField("tracking_system", config, "tracking_system"));
    node.addChild(this.stringField("tracking_id", config, "tracking_id"));
    node.addChild(this.stringField("tracking_campaign", config, "tracking_campaign"));
    node.addChild(this.stringField("tracking_partner", config, "tracking_partner"));
    node.addChild(this.stringField("auth_platform", config, "auth_platform"));
    node.addChild(this.stringField("auth_id", config, "auth_id"));
    root.addChild(node);
    node = new JsonNode(1, new String("params"));
    node.addChild(this.stringField("network_enabled", config, "network_enabled"));
    node.addChild(this.longField("coins", config, "coins"));
    node.addChild(this.longField("round_num", config, "round_num"));
    node.addChild(this.longField("level_num", config, "level_num"));
    node.addChild(this.longField("level_progress_bar", config, "level_progress_bar"));
    node.addChild(this.longField("xp", config, "xp"));
    node.addChild(this.stringField("game_type", config, "game_type"));
    node.addChild(this.longField("play_style", config, "play_style"));
    node.addChild(this.longField("is_winnable", config, "is_winnable"));
    node.addChild(this.longField("deck_id", config, "deck_id"));
    node.addChild(this.longField("attempt_num", config, "attempt_num"));
    node.addChild(this.stringField("customization_params", config, "customization_params"));
    node.addChild(this.longField("abtest_odeeo", config, "abtest_odeeo"));
    node.addChild(this.boolField("is_no_ads", config, "is_no_ads"));
    node.addChild(this.boolField("is_payer", config, "is_payer"));
    node.addChild(this.stringField("config_split_ids", config, "config_split_ids"));
    // Event-specific fields are added into params after the shared ones and before params is
    // attached to the record.
    event.writeTo(node);
    root.addChild(node);
    return root;
  }

  /**
   * Produces one child per queued event, in the order they were added; an empty batch gives a list
   * with no children. It is called from flush while the lock is held.
   */
  protected JsonNode buildBatch(VectorHolder batch) {
    JsonNode list = new JsonNode(2);
    int count = batch.items.size();

    for(int index = 0; index < count; ++index) {
      list.addChild(this.buildEvent((AnalyticsEvent)batch.items.elementAt(index)));
    }

    return list;
  }

  /**
   * Reads the URL from translateSecondary with the key EVENT_UPLOAD_URL, which supplies the
   * built-in address as its fallback. The body joins game, platform and docs pairs with & and =,
   * and docs is the JSON text itself.
   */
  protected void send(JsonNode docs) {
    this.buffer.setLength(0);
    this.buffer.append(GS60_Android_Main.game.translateSecondary("EVENT_UPLOAD_URL", "https://logging.vendor.example/releases/stable/api.php"));
    // Copied to a String before the same buffer is cleared and reused for the body.
    String url = this.buffer.toString();
    this.buffer.setLength(0);
    StringBuffer out = this.buffer;
    out.append("game");
    out.append("=");
    out.append("mdxdeluxe2");
    out.append("&");
    out.append("platform");
    out.append("=");
    String platform = this.getPlatform();
    out.append(platform);
    out.append("&");
    out.append("docs");
    out.append("=");
    // Writes the JSON straight into the shared buffer right after "docs=", so the body needs no
    // second concatenation.
    docs.write(this.buffer, -1, 0, false, false);
    String body = this.buffer.toString();
    AssetLoader request = new AssetLoader();
    request.setUrl(url, 2);
    request.setHeader("Content-Type", "application/x-www-form-urlencoded");
    request.setHeader("Content-Language", "en-US");
    request.setHeader("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
    request.setHeader("Connection", "close");
    request.setBody(body);
    request.start2(null, 30, 0);
  }

  /**
   * Returns the last pending batch while it holds fewer than maxEventsPerBatch items. Otherwise it
   * appends a recycled or new batch to batches and returns that. For example, with the limit at 50
   * and the last batch holding 50, the next event opens a fresh batch. Callers must hold the lock.
   */
  protected VectorHolder currentBatch() {
    VectorHolder batch;
    if (this.batches.size() != 0) {
      batch = (VectorHolder)this.batches.lastElement();
      if (batch.items.size() < this.maxEventsPerBatch) {
        return batch;
      }
    }

    // Reuse a previously sent batch before allocating a new one
    if (this.sentBatches.size() != 0) {
      batch = (VectorHolder)this.sentBatches.lastElement();
      this.sentBatches.removeElementAt(this.sentBatches.size() - 1);
      this.batches.addElement(batch);
      return batch;
    } else {
      batch = new VectorHolder();
      this.batches.addElement(batch);
      return batch;
    }
  }

  public void addEvent(AnalyticsEvent event) {
    this.lock.lock();
    this.currentBatch().items.addElement(event);
    this.lock.unlock();
  }

  public EventUploader() {
    this.buffer = new StringBuffer(1048576);
    this.batches = new Vector();
    this.sentBatches = new Vector();
    this.lock = new ReentrantLock();
    // Starting the clock at construction means the first flush cannot send until 2000 ms have
    // passed.
    this.lastFlushTime = System.currentTimeMillis();
    this.flushIntervalMs = 2000;
    this.maxEventsPerBatch = 50;
  }

  /**
   * Overridable so a subclass can report another platform value in the request body.
   */
  protected String getPlatform() {
    return "android";
  }

  protected JsonNode stringField(String name, ConfigProvider config, String key) {
    String value = config.getString(key);
    JsonNode node = new JsonNode(3, name == null ? new String("") : new String(name));
    node.setString(value);
    return node;
  }

  /**
   * Sends at most one batch per call, taking the newest one. With three batches pending and flush
   * called every 2 s, draining them takes about three calls, or about 6 s.
   */
  public void flush() {
    boolean networkAvailable;
    if (HttpConnector.getNetworkType() != 0) {
      networkAvailable = true;
    } else {
      networkAvailable = false;
    }

    if (networkAvailable) {
      long now = System.currentTimeMillis();
      if (now - this.lastFlushTime >= 2000L) {
        // Updated before checking for batches, so a call that finds nothing to send still delays
        // the next attempt by 2000 ms.
        this.lastFlushTime = now;
        this.lock.lock();
        if (this.batches.size() == 0) {
          this.lock.unlock();
        } else {
          VectorHolder batch = (VectorHolder)this.batches.lastElement();
          this.batches.removeElementAt(this.batches.size() - 1);
          JsonNode docs = this.buildBatch(batch);
          // The JSON tree is already built at this point, so the batch can be emptied and returned
          // to the reuse pool.
          batch.clear();
          this.sentBatches.addElement(batch);
          // Released before sending, so addEvent is not held up by the network request.
          this.lock.unlock();
          this.send(docs);
        }
      }
    }
  }
}
