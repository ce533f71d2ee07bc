package com.pellerio.sol5;

import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;

abstract class AdResponseText
{
	public static String describe(DTBAdResponse dtbAdResponse)
	{
		// Always returns the literal text "{}". The response argument is not read.
		return String.format("{}");
	}

	/**
	 * The "ads_params" text of a MAX ad: a JSON object with the network, ad unit, format label and
	 * revenue. A null ad (a failed load has none) gives "{}".
	 */
	public static String describe(MaxAd maxAd)
	{
		if (maxAd == null)
			return "{}";
		JsonNode root = new JsonNode(1);
		JsonNode node = new JsonNode(3, "network_name");
		node.setString(maxAd.getNetworkName());
		root.addChild(node);
		node = new JsonNode(3, "ad_unit_id");
		node.setString(maxAd.getAdUnitId());
		root.addChild(node);
		node = new JsonNode(3, "ad_format");
		node.setString(maxAd.getFormat() == null ? null : maxAd.getFormat().getLabel());
		root.addChild(node);
		// JsonNode numbers are integers only, so the revenue goes out as text.
		node = new JsonNode(3, "revenue");
		node.setString(String.valueOf(maxAd.getRevenue()));
		root.addChild(node);
		StringBuffer out = new StringBuffer();
		root.write(out, -1, 0, false, false);
		return out.toString();
	}
}
