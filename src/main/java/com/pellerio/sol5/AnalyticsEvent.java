/*
 * Holds one named analytics event: string and long values keyed by name, a caller-set duration, an
 * uptime start stamp and a copy of the analytics store's config made when the event is built.
 * Callers fill values with putString and putLong, then writeTo appends one child node per value to
 * a given JsonNode, every string entry before every long entry.
 */
package com.pellerio.sol5;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class AnalyticsEvent
{
    protected ConfigProvider m_config;
    protected String m_name;
    protected int m_startTime;
    protected long m_duration;
    protected HashMap stringValues; // HashMap<String, String>
    protected HashMap longValues; // HashMap<String, Long>

    public AnalyticsEvent(String name)
    {
        this.stringValues = new HashMap();
        this.longValues = new HashMap();
        this.m_name = name;
        this.m_startTime = (int) SystemClock.uptimeMillis();
        this.m_duration = 0;
        // Requires game.analytics. The config is a snapshot of its store taken once, at creation.
        this.m_config = GS60_Android_Main.game.analytics.getStore().copy();
    }

    public String getName()
    {
        return this.m_name;
    }

    public void setDuration(long duration)
    {
        this.m_duration = duration;
    }

    public void putString(String key, String value)
    {
        // A null value is stored as an empty string, so entries added here are never null when
        // writeTo reads them.
        if (value == null)
            value = "";
        this.stringValues.put(key, value);
    }

    public void putLong(String key, long l)
    {
        this.longValues.put(key, Long.valueOf(l));
    }

    public ConfigProvider getConfig()
    {
        return this.m_config;
    }

    public long getDuration()
    {
        return this.m_duration;
    }

    /**
     * Order within each group follows HashMap iteration, which is unspecified; a null key becomes
     * an empty name, and a key present in both maps yields two children with the same name.
     */
    public void writeTo(JsonNode jsonnode)
    {
        Iterator keys;
        for (keys = this.stringValues.entrySet().iterator(); keys.hasNext(); ) {
            Map.Entry e = (Map.Entry) keys.next();
            String k = (String) e.getKey();
            String v = (String) e.getValue();
            JsonNode next = new JsonNode(3, k == null ? new String("") : new String(k));
            next.setString(v);
            jsonnode.addChild(next);
        }
        for (keys = this.longValues.entrySet().iterator(); keys.hasNext(); ) {
            Map.Entry e = (Map.Entry) keys.next();
            String k = (String) e.getKey();
            Long v = (Long) e.getValue();
            JsonNode next = new JsonNode(4, k == null ? new String("") : new String(k));
            next.setLong(v);
            jsonnode.addChild(next);
        }
    }
}
