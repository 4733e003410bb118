/*
 * Wraps an IabHelper and bridges Android billing to ActionScript in two steps. The load calls
 * (getProducts, getRestore, purchase, consume) start asynchronous helper operations. Their
 * listeners store each result on the context returned by IABExtension.getContext() and dispatch a
 * status event. ActionScript then calls the synchronous getters registered in getFunctions, which
 * read those cached maps or the purchased item. initialize must come first, and dispose releases
 * the helper and clears every cache.
 */
package com.obrira.ane.android.inappbilling;

import android.app.Activity;
import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.obrira.ane.android.inappbilling.util.IabHelper;
import com.obrira.ane.android.inappbilling.util.IabResult;
import com.obrira.ane.android.inappbilling.util.Inventory;
import com.obrira.ane.android.inappbilling.util.Purchase;
import com.obrira.ane.android.inappbilling.util.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IABContext extends FREContext
{
	/**
	 * Null before initialize and again after dispose.
	 */
	private IabHelper mHelper;
	/**
	 * Request code passed to launchPurchaseFlow; onActivityResult hands every activity result,
	 * with its code, to the helper.
	 */
	final static int RC_REQUEST = 1004;
	
	/**
	 * Product IDs set by IABInitializer; they are read only when getProducts starts a product
	 * query.
	 */
	private List<String> moreSkus;
	/**
	 * Set by the purchase listener on success and read by IABPurchase. It is not cleared after a
	 * read, so it stays until the next successful purchase or dispose.
	 */
	private Purchase currentPurchaseItem;
	/**
	 * Replaced wholesale by each successful product query; it stays null until the first one.
	 */
	private Map<String, SkuDetails> skuList;
	/**
	 * Replaced by each successful restore query; it stays null until the first one.
	 */
	private Map<String, Purchase> purchaseList;
	
	public IabHelper getIabHelper()
	{
		return mHelper;
	}
	
	public void setPurchasedItem(Purchase value)
	{
		currentPurchaseItem = value;
	}
	
	public Purchase getPurchasedItem()
	{
		return currentPurchaseItem;
	}
		
	public void setMoreSkus(List<String> value)
	{
		moreSkus = value;
	}
	
	public void setSkuList(Map<String, SkuDetails> value)
	{
		skuList = value;
	}
	
	public Map<String, SkuDetails> getSkuList()
	{
		return skuList;
	}
	
	public void setPurchaseList(Map<String, Purchase> value)
	{
		purchaseList = value;
	}
	
	public Map<String, Purchase> getPurchaseList()
	{
		return purchaseList;
	}
	
	/**
	 * Start billing processor.
	 */
	public void initialize(String publicKey)
	{	
		// Must run before any other billing call here, because getProducts, getRestore, purchase
		// and consume all use mHelper directly.
		mHelper = new IabHelper(getActivity(), publicKey);
		mHelper.enableDebugLogging(false);
		// Setup completes asynchronously. The outcome reaches ActionScript only as
		// INITIALIZE_COMPLETE or INITIALIZE_FAILED, both with an empty payload.
		mHelper.startSetup(
			new IabHelper.OnIabSetupFinishedListener()
			{
				public void onIabSetupFinished(IabResult result)
				{
					ASLog.show("Setup finished.");
					
					if (!result.isSuccess())
					{
						IABExtension.getContext().dispatchStatusEventAsync("INITIALIZE_FAILED","");
					}
					else
					{						
						IABExtension.getContext().dispatchStatusEventAsync("INITIALIZE_COMPLETE","");
					}
				}
			}		
		);
	}
	
	IabHelper.QueryInventoryFinishedListener mGotProductInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			ASLog.show("Query product inventory finished.");
			if (result.isFailure())
			{
				ASLog.show("get Product Inventory Failed!!");
				IABExtension.getContext().dispatchStatusEventAsync("GET_PRODUCT_FAILED","");
			}
			else
			{
				ASLog.show("get product detail success.");
				// The map is cached before the success event, so the getProducts function
				// (IABProducts) finds it filled when ActionScript reacts to the event.
				IABExtension.getContext().setSkuList(inventory.getSkuDetailList());
				IABExtension.getContext().dispatchStatusEventAsync("GET_PRODUCT_SUCCESS","");
			}
		}
	};
	
	public void getProducts()
	{
		ASLog.show("Get Product Start.");
		// Passes true and moreSkus, unlike the restore query, which passes only its listener.
		mHelper.queryInventoryAsync(true, moreSkus, mGotProductInventoryListener);
	}
	
	IabHelper.QueryInventoryFinishedListener mGotPurchaseInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			ASLog.show("Query purchase inventory finished.");
			if (result.isFailure())
			{
				ASLog.show("get consume Inventory Failed!!");
				IABExtension.getContext().dispatchStatusEventAsync("GET_RESTORE_FAILED","");
			}
			else
			{
				ASLog.show("get restore success.");
				// Uses the same cache-then-signal order as the product listener; the getRestores
				// function (IABRestore) reads this map.
				IABExtension.getContext().setPurchaseList(inventory.getPurchaseList());
				IABExtension.getContext().dispatchStatusEventAsync("GET_RESTORE_SUCCESS","");
			}
		}
	};
	
	public void getRestore()
	{
		ASLog.show("Get Purchase Start.");
		mHelper.queryInventoryAsync(mGotPurchaseInventoryListener);
	}
	
	/**
	 * Purchase Finish listener.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = 
		new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase, int errorCode)
		{
			// Runs before either branch, so it happens for success and failure alike.
			IABExtension.getContext().getIabHelper().flagEndAsync();
			
			ASLog.show("Purchase finished: " + result + ", purchase: " + purchase);
			if (result.isFailure())
			{
				ASLog.show("Purchase Failed...");
				// The code goes out as text. The two-argument overload below passes -1, so a
				// failure reported through it dispatches PURCHASE_FAILED with "-1".
				IABExtension.getContext().dispatchStatusEventAsync("PURCHASE_FAILED",Integer.toString(errorCode));
			}
			else
			{
				ASLog.show("Purchase successful.");
				// IABPurchase returns this item once PURCHASE_SUCCESS has been dispatched.
				IABExtension.getContext().setPurchasedItem(purchase);
				IABExtension.getContext().dispatchStatusEventAsync("PURCHASE_SUCCESS","");
			}
		}

		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			onIabPurchaseFinished(result, purchase, -1);
		}
	};
	
	public void purchase(String productID)
	{
		mHelper.launchPurchaseFlow(getActivity(), productID, RC_REQUEST, mPurchaseFinishedListener);
	}
	
	IabHelper.OnConsumeImmediatlryFinishedListener mConsumeFinishedListener = 
		new IabHelper.OnConsumeImmediatlryFinishedListener()
	{
		public void onConsumeFinished(String sku, IabResult result)
		{
			ASLog.show("Consumption finished. Purchase: " + sku + ", result: " + result);

			if (result.isSuccess())
			{
				ASLog.show("Consumption successful. Provisioning.");
				// Success carries the consumed SKU as payload. Failure dispatches CONSUME_FAILE
				// with an empty payload, so ActionScript cannot tell which item failed.
				IABExtension.getContext().dispatchStatusEventAsync("CONSUME_SUCCESS",sku);
			}
			else
			{
				ASLog.show("Consumption fail. Provisioning.");
				IABExtension.getContext().dispatchStatusEventAsync("CONSUME_FAILE","");
			}
		}
	};
	
	public void consume(String productID, String purchaseToken)
	{
		ASLog.show("Consume purchase item.");
		mHelper.consumeAsyncImmediatly(productID, purchaseToken, mConsumeFinishedListener);
	}
	
	public void startPurchaseIntent(Activity act)
	{
		mHelper.startPurchaseIntent(act);
	}
		
	public Boolean onActivityResult(int requestCode,int resultCode, Intent data)
	{
		ASLog.show("onActivityResult("+requestCode+","+resultCode+","+data);
		// Returns the helper's answer unchanged. It needs initialize to have run, because mHelper
		// is used here without a null check.
		return mHelper.handleActivityResult(requestCode,resultCode,data);
	}
	
	@Override
	public void dispose()
	{
		// mHelper is null if initialize never ran.
		if (mHelper != null)
		{
			mHelper.dispose();
		}
		// Cleared even when it was already null, so any later billing call needs a new initialize.
		mHelper = null;	
		
		moreSkus = null;
        skuList = null;
        purchaseList = null;
        currentPurchaseItem = null;
	}
	
	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// A fresh map is built on each call. The get* names read caches, while the load* names and
		// startPayment start the asynchronous work.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		
		functions.put("initialize", new IABInitializer());
		functions.put("getProducts", new IABProducts());
		functions.put("getRestores", new IABRestore());
		functions.put("getPurchase", new IABPurchase());
		functions.put("loadProducts", new IABProductsLoader());
		functions.put("loadRestores", new IABRestoreLoader());
		functions.put("startPayment", new IABPurchaseLoader());
		functions.put("loadConsume", new IABConsumeLoader());
		functions.put("checkVerify", new IABCheckVerify());
		
		return functions;
	}
}
