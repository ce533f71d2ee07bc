/*
 * Reads a String from its source, turning null into an empty string; resolve snapshots the current
 * text into a new StringSetting.
 */
package com.pellerio.sol5;

import values.ValueSource;

class StringValue extends Value
{
    protected ValueSource source;

    public StringValue(ValueSource stringSource)
    {
        source = stringSource;
    }

    @Override
    public String asString()
    {
        String value = (String)source.get();
        return (value == null) ? new String("") : new String(value);
    }

    @Override
    public Value resolve()
    {
        String resolved = asString();
        return new StringSetting(resolved);
    }
}
