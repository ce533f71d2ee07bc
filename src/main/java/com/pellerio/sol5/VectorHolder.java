/*
 * Holds a Vector exposed as a public field. clear() empties it in place rather than replacing it,
 * so held references to items stay current.
 */
package com.pellerio.sol5;

import java.util.Vector;

class VectorHolder {
    public Vector items = new Vector();

    public void clear()
    {
        items.removeAllElements();
    }
}
