package com.pellerio.sol5;

/**
 * Buffers values in one AnalyticsEvent until release() hands it to the game's analytics.
 */
class ProfileStore {

  protected AnalyticsEvent store;
  
  public ProfileStore(String storeName)
  {
    store = new AnalyticsEvent(storeName);
  }
 
  public void putTransformed(String key, ConfigProvider config, String configKey)
  {
    String value = config.getString(configKey);
    put(key, value);
  }
  
  /**
   * A null value is stored as an empty string, so this method never stores null.
   */
  public void putString(String key, String value)
  {
    if (value == null)
    {
      put(key, new String(""));
    }
    else
      put(key, new String(value));
  }
  
  public void putKeyed(String fieldKey, String mapKey)
  {
    putTransformed(fieldKey, GS60_Android_Main.game.analytics.getStore(), mapKey);
  }

  public void putLong(String key, long value)
  {
    store.putLong(key, value);
  }
  
  public void put(String key, String value)
  {
    store.putString(key, value);
  }

  /**
   * A flag goes out as a number, 1 for true and 0 for false.
   */
  public void putFlag(String key, boolean value)
  {
    store.putLong(key, value ? 1 : 0);
  }
  
  /**
   * The store is null after this call, so no put method may be called afterward.
   */
  public void release()
  {
    //write this store into the analytics data
    GS60_Android_Main.game.analytics.writeTo(store);
    
    //now release it
    store = null;
  }

}
