/*
 * Keeps a map from string keys to Value objects. The typed put methods wrap a raw value or a
 * ValueSource in a matching Value subclass, and the typed getters look the key up and convert what
 * they find. copy builds a new provider from each entry's resolve() result.
 */
package com.pellerio.sol5;

import values.ValueSource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class ConfigProvider {
    /**
     * Keys are Strings and values are Value objects; the casts in get and copy depend on every put
     * going through put(String, Value).
     */
    protected HashMap entries = new HashMap();

    public ConfigProvider() {
    }

    /**
     * Returns whether the stored value isValid(), not its content. A missing key makes get return
     * null, so this and the other typed getters then throw NullPointerException.
     */
    public boolean getBoolean(String key) {
        return get(key).isValid();
    }

    public long getLong(String key) {
        return get(key).asLong();
    }

    public String getString(String key) {
        return get(key).asString();
    }

    public ConfigProvider copy() {
        ConfigProvider result = new ConfigProvider();
        for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
            // The copy holds what resolve() returns, not the original Value objects.
            result.put((String) entry.getKey(), ((Value) entry.getValue()).resolve());
        }
        return result;
    }

    public void putLong(String key, long value) {
        put(key, new LongValue(value));
    }

    public void putString(String key, String value) {
        // A null value is stored as an empty string, and any other value as a new String copy.
        if (value == null) {
            value = new String("");
        } else {
            value = new String(value);
        }
        put(key, new StringSetting(value));
    }

    public void putBoolValue(String key, ValueSource source) {
        put(key, new BoolValue(source));
    }

    public void putLongValue2(String key, ValueSource source) {
        put(key, new LongValue2(source));
    }

    public void putLongValue3(String key, ValueSource source) {
        put(key, new LongValue3(source));
    }

    public void putStringValue(String key, ValueSource source) {
        put(key, new StringValue(source));
    }

    public Value get(String key) {
        return (Value) this.entries.get(key);
    }

    public void put(String key, Value value) {
        // A later put under the same key replaces the earlier value.
        this.entries.put(key, value);
    }
}
