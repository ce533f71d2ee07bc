/*
 * Holds the resource id of the small icon used for push notifications.
 */
package com.pellerio.sol5;

public final class R$drawable
{
	public static int notificationIcon = 2131231108;
}
