/*
 * Base of a singly linked list of content parts that Widget stacks vertically. evaluate forwards
 * to measure, whose return value Widget adds up as height, and Widget reads extent as the part's
 * minimum width.
 */
package com.pellerio.sol5;

abstract class LayoutPart
{
    public LayoutPart(int type)
    {
        key = type;
        next = null;
        offset = 0;
        sizeLimit = 1000;
        extent = 0;
    }

    public int key;
    public LayoutPart next;
    public int offset;
    public int sizeLimit;
    public int extent;

    public abstract int measure(Widget widget, boolean draw, int x, int y, int width, int margin);

    public int evaluate(Widget widget, boolean draw, int x, int y, int width, int margin)
    {
        return measure(widget, draw, x, y, width, margin);
    }
}
