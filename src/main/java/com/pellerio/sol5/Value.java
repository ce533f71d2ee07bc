/*
 * Base value whose defaults report invalid, zero and an empty string, and whose resolve returns
 * the value itself.
 */
package com.pellerio.sol5;

abstract class Value
{
    public Value() {}

    public boolean isValid()
    {
        return false;
    }

    public long asLong()
    {
        return 0;
    }

    public String asString()
    {
        return new String("");
    }

    public Value resolve()
    {
        return this;
    }

}
