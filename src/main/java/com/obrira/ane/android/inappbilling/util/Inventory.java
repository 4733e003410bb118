package com.obrira.ane.android.inappbilling.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: product details and owned purchases, each keyed by SKU.
 */
public class Inventory
{
	private Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Map<String, SkuDetails> getSkuDetailList()
	{
		return mSkuMap;
	}

	public Map<String, Purchase> getPurchaseList()
	{
		return mPurchaseMap;
	}
}
