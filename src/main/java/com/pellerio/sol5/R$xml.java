/*
 * Holds the resource id of the remote config defaults XML loaded in onCreate.
 */
package com.pellerio.sol5;

public final class R$xml
{
	public static int remoteConfigDefaults = 2132148228;
}
