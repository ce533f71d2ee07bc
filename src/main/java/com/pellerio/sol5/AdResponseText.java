package com.pellerio.sol5;

import com.amazon.device.ads.DTBAdResponse;

abstract class AdResponseText
{
	public static String describe(DTBAdResponse dtbAdResponse)
	{
		// Always returns the literal text "{}". The response argument is not read.
		return String.format("{}");
	}
}
