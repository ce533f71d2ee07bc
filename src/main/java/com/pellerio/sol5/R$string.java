/*
 * String id holder that declares no members.
 */
package com.pellerio.sol5;

public final class R$string
{
}
