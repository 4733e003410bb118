/*
 * Reads one product's JSON from the store's details list into strings; a missing key gives an
 * empty string, and only malformed JSON throws. IabHelper keys these by productId, so a missing
 * productId is stored under "".
 */
package com.obrira.ane.android.inappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details, read from the JSON that the store's getSkuDetails answers.
 */
public class SkuDetails
{
	private String mSku;
	private String mType;
	private String mPrice;
	private String mTitle;
	private String mDescription;

	public SkuDetails(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mType = o.optString("type");
		mPrice = o.optString("price");
		mTitle = o.optString("title");
		mDescription = o.optString("description");
	}

	public String getSku() { return mSku; }
	public String getType() { return mType; }
	public String getPrice() { return mPrice; }
	public String getTitle() { return mTitle; }
	public String getDescription() { return mDescription; }
}
