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

/**
 * Owns the billing helper and caches the results of the last product and restore queries, so the
 * synchronous get functions can read them after the matching success event.
 */
public class IABContext extends FREContext {

	private IabHelper mHelper;
    // Current purchased items.
    private Purchase currentPurchaseItem;
    private Map<String, Purchase> purchaseList;
    // Current SKU details list
    private Map<String, SkuDetails> skuList;
    // Current query more sku list
    private List<String> moreSkus;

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
    
	static final int RC_REQUEST = 1004; // request code (whatever you want)	

	/**
	 * Must run before every other method here, since they all use mHelper. Setup ends
	 * asynchronously: the result is an INITIALIZE_COMPLETE or INITIALIZE_FAILED event, not a
	 * return value.
	 */
	public void initialize(String publicKey) {
        mHelper	= new IabHelper(getActivity(), publicKey);           
        mHelper.enableDebugLogging(false);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				ASLog.show("Setup finished.");
	
				if ( !result.isSuccess() )
				{
					IABExtension.getContext().dispatchStatusEventAsync("INITIALIZE_FAILED", "");				
					return;				
				}
				
				IABExtension.getContext().dispatchStatusEventAsync("INITIALIZE_COMPLETE", "");				
				
			}
		});
	}
	
	public void getProducts() {
		ASLog.show("Get Product Start.");
		// moreSkus is whatever IABInitializer stored; mGotProductInventoryListener caches the
		// details for IABProducts.
		mHelper.queryInventoryAsync(true, moreSkus, mGotProductInventoryListener);
	}
	
	public void getRestore() {
		ASLog.show("Get Purchase Start.");
		// mGotPurchaseInventoryListener caches the purchases that IABRestore reads.
		mHelper.queryInventoryAsync(mGotPurchaseInventoryListener);
	}
	
	/**
	 * The outcome arrives through mPurchaseFinishedListener as PURCHASE_SUCCESS or
	 * PURCHASE_FAILED.
	 */
	public void purchase(String productID) {
		mHelper.launchPurchaseFlow(
    			getActivity(), 
    			productID, 
    			RC_REQUEST,
    			mPurchaseFinishedListener);
	}

	public void consume(String productID, String purchaseToken)
	{
		ASLog.show("Consume purchase item.");
		mHelper.consumeAsyncImmediatly(productID, purchaseToken, mConsumeFinishedListener);
	}
	
	/**
	 * Called from IABActivity.onCreate with that activity.
	 */
	public void startPurchaseIntent(Activity act)
	{
		mHelper.startPurchaseIntent(act);
	}
	
	/**
	 * Returns whether the helper took the result; IABActivity falls back to the default handling
	 * when it did not.
	 */
	public Boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ASLog.show("onActivityResult("+requestCode+","+resultCode+","+data);
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotProductInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        ASLog.show("Query product inventory finished.");

	        // Is it a failure?
	        if (result.isFailure()) {
	            ASLog.show("get Product Inventory Failed!!");
				IABExtension.getContext().dispatchStatusEventAsync("GET_PRODUCT_FAILED", "");				
	            return;
	        }

	        ASLog.show("get product detail success.");		
	        
	        // Replaces the cached map; IABProducts reads it once GET_PRODUCT_SUCCESS has been
	        // sent.
	        IABExtension.getContext().setSkuList(inventory.getSkuDetailList());	 
	        
	        IABExtension.getContext().dispatchStatusEventAsync("GET_PRODUCT_SUCCESS", "");				
	    }
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotPurchaseInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        ASLog.show("Query purchase inventory finished.");

	        // Is it a failure?
	        if (result.isFailure()) {
	            ASLog.show("get consume Inventory Failed!!");
				IABExtension.getContext().dispatchStatusEventAsync("GET_RESTORE_FAILED", "");				
	            return;
	        }

	        ASLog.show("get restore success.");		
	        
	        // Replaces the cached map; IABRestore reads it once GET_RESTORE_SUCCESS has been sent.
	        IABExtension.getContext().setPurchaseList(inventory.getPurchaseList());	        
	        
			IABExtension.getContext().dispatchStatusEventAsync("GET_RESTORE_SUCCESS", "");				

	    }
	};	
	
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase, int errorCode) {
        	// Runs before the failure check so it happens on both the failure and the success
        	// path.
        	IABExtension.getContext().getIabHelper().flagEndAsync();
        	ASLog.show("Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
            	ASLog.show("Purchase Failed...");   
                // errorCode is -1 when the helper used the two-argument callback.
                IABExtension.getContext().dispatchStatusEventAsync("PURCHASE_FAILED", Integer.toString(errorCode));				
                return;
            }      
            
            
            ASLog.show("Purchase successful.");

        	IABExtension.getContext().dispatchStatusEventAsync("PURCHASE_SUCCESS", "");				
        }

        // Used when the helper supplies no error code; -1 stands in for it.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	onIabPurchaseFinished(result, purchase, -1);
        }
    	
    };    
    
    IabHelper.OnConsumeImmediatlryFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeImmediatlryFinishedListener() {
        public void onConsumeFinished(String sku, IabResult result) {
        	ASLog.show("Consumption finished. Purchase: " + sku + ", result: " + result);

            if (result.isSuccess()) {
            	ASLog.show("Consumption successful. Provisioning.");            	
            	// Success carries the sku as event data; failure sends an empty string.
            	IABExtension.getContext().dispatchStatusEventAsync("CONSUME_SUCCESS", sku);
            }
            else {
            	ASLog.show("Consumption fail. Provisioning.");
				IABExtension.getContext().dispatchStatusEventAsync("CONSUME_FAILE", "");				
            }
        }
    };   
    
    
    
    @Override
    public void dispose() {
        // mHelper is still null if initialize never ran, so disposing first throws
        // NullPointerException.
        mHelper.dispose();
        mHelper = null;
        moreSkus = null;
        skuList = null;
        purchaseList = null;
        currentPurchaseItem = null;
    }

	/**
	 * Keys are the names ActionScript calls. The get functions and checkVerify's caller read
	 * cached or given data; load functions and startPayment only start async work whose result
	 * comes as a status event.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("initialize",		new IABInitializer());
		functionMap.put("getProducts", 		new IABProducts());
		functionMap.put("getRestores", 		new IABRestore());		
		functionMap.put("getPurchase", 		new IABPurchase());
		
		functionMap.put("loadProducts", 	new IABProductsLoader());	
		functionMap.put("loadRestores", 	new IABRestoreLoader());		
		functionMap.put("startPayment", 	new IABPurchaseLoader());
		functionMap.put("loadConsume", 		new IABConsumeLoader());
		
		functionMap.put("checkVerify", 		new IABCheckVerify());
		
		
		return functionMap;
	}	 
}
