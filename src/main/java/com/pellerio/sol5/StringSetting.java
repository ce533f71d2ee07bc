/*
 * Holds a string Value; asString returns a new copy, or an empty string when the stored value is
 * null.
 */
package com.pellerio.sol5;

class StringSetting extends Value {
    protected String value;

    @Override
    public String asString() {
        String current = this.value;
        if (current == null) {
            return new String("");
        }
        return new String(current);
    }

    public StringSetting(String value) {
        this.value = value;
    }
}
