/*
 * Holds a count, an index, a text and an enabled flag, all cleared by the constructor. isActive is
 * true when the count is nonzero or a text is set, whatever index and enabled hold.
 */
package com.pellerio.sol5;

class MessageState {
    public int count;
    public int index;
    public String text;
    public boolean enabled;

    public MessageState()
    {
        count = 0;
        index = 0;
        text = null;
        enabled = false;
    }

    boolean isActive()
    {
        return count != 0 || text != null;
    }
    boolean hasText()
    {
        return text != null;
    }
    boolean hasCount()
    {
        return count != 0;
    }
}
