// Stand-in for Google Play's billing service, which can't be had here: a plain in-process store that lets the
// billing extension run. Its catalog is set by the host or a test. Its purchase screen answers unpaid
// (RESPONSE_CODE 1, user canceled) unless a test's own call to payWith gives it a signing key; then the
// purchase data is signed with that key and the item is owned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInStore extends IInAppBillingService.Stub
{
	private final Context context;
	private final Map<String, String> catalog = new LinkedHashMap<String, String>();
	// sku -> {purchaseToken, purchase data, signature}
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private PrivateKey signingKey;

	public StandInStore(Context context)
	{
		this.context = context;
	}

	public void addProduct(String sku, String price, String title, String description) throws JSONException
	{
		catalog.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
				.put("title", title).put("description", description).toString());
	}

	/** For tests only: from now on the purchase screen pays, signing with this key. */
	public void payWith(PrivateKey key)
	{
		signingKey = key;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return 0;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			if (catalog.containsKey(sku))
			{
				details.add(catalog.get(sku));
			}
		}
		Bundle answer = answer(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		if (!catalog.containsKey(sku))
		{
			return answer(4);
		}
		if (owned.containsKey(sku))
		{
			return answer(7);
		}
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("RESPONSE_CODE", 1);
		if (signingKey != null)
		{
			try
			{
				String token = UUID.randomUUID().toString();
				String data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
						.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
						.put("developerPayload", developerPayload).put("purchaseToken", token).toString();
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(signingKey);
				signer.update(data.getBytes(StandardCharsets.UTF_8));
				String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
				owned.put(sku, new String[] {token, data, signature});
				screen.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
			}
			catch (JSONException | GeneralSecurityException e)
			{
				throw new IllegalStateException(e);
			}
		}
		Bundle answer = answer(0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values())
		{
			data.add(purchase[1]);
			signatures.add(purchase[2]);
		}
		Bundle answer = answer(0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		for (Map.Entry<String, String[]> purchase : owned.entrySet())
		{
			if (purchase.getValue()[0].equals(purchaseToken))
			{
				owned.remove(purchase.getKey());
				return 0;
			}
		}
		return 8;
	}

	private static Bundle answer(int responseCode)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}
}
