/*
 * Wraps the in-app billing service. startSetup binds to the service and checks support. After
 * that, queries and consumption go through runAsync on one worker thread that is started on first
 * use, and each reports back on the main looper. A purchase is handed from launchPurchaseFlow to
 * IABActivity and comes back through handleActivityResult. mAsyncOperation allows one operation at
 * a time: flagStartAsync sets it and throws when the service is missing or the slot is taken, and
 * flagEndAsync clears it.
 */
package com.obrira.ane.android.inappbilling.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.obrira.ane.android.inappbilling.IABActivity;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Speaks to Google Play's In-app Billing service, version 3. Queries and consumption call the
 * store on a background thread; every listener is called on the main thread.
 */
public class IabHelper
{
	/**
	 * Codes 0 and 3 come from the store; the negative codes below are results this class builds
	 * itself when the store gives none.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	/**
	 * Passed to every service call; setup asks whether the service supports this version for
	 * ITEM_TYPE_INAPP.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Keys of the Bundles the service returns and of the query Bundle sent with getSkuDetails.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
	static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

	/**
	 * Called once per startSetup, either synchronously when no service resolves or later from
	 * onServiceConnected.
	 */
	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	/**
	 * Gets the Inventory even on failure, when it may hold the purchases read before the error.
	 */
	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	/**
	 * The three-argument form carries the store's response code; the other is called where the
	 * store gave none.
	 */
	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase, int errorCode);

		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * Gets back the SKU it was given, since the consume call itself sends only the token.
	 */
	public interface OnConsumeImmediatlryFinishedListener
	{
		void onConsumeFinished(String sku, IabResult result);
	}

	private Context mContext;
	/**
	 * Used to verify both owned items and new purchases; an empty or null key makes every
	 * verification fail.
	 */
	private String mSignatureBase64;
	private boolean mDebugLog = false;
	/**
	 * Set in onServiceConnected and cleared on disconnect or dispose; while it is null,
	 * flagStartAsync refuses every operation.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Started by the first runAsync and quit by dispose; work posted to it runs one item at a
	 * time, in order.
	 */
	private HandlerThread mWorker;
	/**
	 * Bound to the main looper at construction, so reports reach the main thread whichever thread
	 * built the helper.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());
	/**
	 * Name of the running operation, or null when the slot is free.
	 */
	private String mAsyncOperation;

	// The purchase in flight, kept between launchPurchaseFlow, startPurchaseIntent and handleActivityResult.
	private int mRequestCode;
	private String mPurchasingSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey)
	{
		mContext = context;
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	/**
	 * Binds to the billing service and asks whether it supports in-app items. A device without
	 * the service gets a failure result at once.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When no service resolves, bindService could never connect, so the listener gets code 3
		// before startSetup returns, and mServiceConn stays null for dispose.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty())
		{
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
			return;
		}
		mServiceConn = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				logDebug("Billing service connected.");
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try
				{
					// The service answers 0 when in-app items are supported. Any other code, or
					// -1001 from a RemoteException, reaches the listener as a failed result.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e)
				{
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported for in-app items."));
			}

			public void onServiceDisconnected(ComponentName name)
			{
				// Only the service reference is dropped; from then on flagStartAsync refuses
				// operations.
				mService = null;
			}
		};
		// Setup completes later, when the system calls onServiceConnected.
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void dispose()
	{
		// Unbinds only a connection that startSetup made. Every field is then cleared, so a second
		// dispose does nothing.
		if (mServiceConn != null)
		{
			mContext.unbindService(mServiceConn);
		}
		if (mWorker != null)
		{
			// quit discards messages still queued on the worker thread.
			mWorker.quit();
		}
		mServiceConn = null;
		mService = null;
		mWorker = null;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		// Owned items only, without product details.
		queryInventoryAsync(false, null, listener);
	}

	/**
	 * Owned items, each with a verified signature, and with querySkuDetails the details of
	 * moreSkus.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener)
	{
		// The lambda runs on the worker. A refusal from flagStartAsync is thrown on the caller's
		// thread before anything is queued.
		runAsync("refresh inventory", () -> {
			Inventory inventory = new Inventory();
			IabResult result;
			try
			{
				result = queryPurchases(inventory);
				// Details are fetched only when the owned-items query succeeded, so its failure
				// code is what the listener sees.
				if (result.isSuccess() && querySkuDetails)
				{
					result = querySkuDetails(moreSkus, inventory);
				}
			}
			catch (RemoteException e)
			{
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
			}
			catch (JSONException e)
			{
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
			}
			final IabResult finalResult = result;
			// The returned Runnable is the report that runAsync posts to the main thread; the
			// result is copied to a final local so the lambda can capture it.
			return () -> listener.onQueryInventoryFinished(finalResult, inventory);
		});
	}

	private IabResult queryPurchases(Inventory inventory) throws RemoteException, JSONException
	{
		// Null as the last argument asks for owned items from the start; only this one returned
		// Bundle is read.
		Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
		// Bundle.getInt returns 0 for a missing key, so a reply without RESPONSE_CODE counts as
		// success.
		int response = owned.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			return new IabResult(response, "Error refreshing inventory (querying owned items).");
		}
		ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
		ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
		// Data and signatures are paired by index. The first item that fails verification ends the
		// query with -1003, and items added before it stay in the inventory.
		for (int i = 0; i < purchaseDataList.size(); i++)
		{
			if (!Security.verifyPurchase(mSignatureBase64, purchaseDataList.get(i), signatureList.get(i)))
			{
				return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for an owned item.");
			}
			Purchase purchase = new Purchase(purchaseDataList.get(i), signatureList.get(i));
			// Keyed by SKU, so a later entry for the same SKU replaces an earlier one.
			inventory.getPurchaseList().put(purchase.getSku(), purchase);
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	private IabResult querySkuDetails(List<String> moreSkus, Inventory inventory) throws RemoteException, JSONException
	{
		Bundle query = new Bundle();
		// moreSkus must be non-null when details are requested, because the ArrayList copy cannot
		// take null.
		query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(moreSkus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt(RESPONSE_CODE);
		if (response != BILLING_RESPONSE_RESULT_OK)
		{
			return new IabResult(response, "Error refreshing inventory (querying prices of items).");
		}
		// Only products the store returns are added; a requested SKU missing from the answer
		// leaves no entry and raises no error.
		for (String json : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST))
		{
			SkuDetails sku = new SkuDetails(json);
			inventory.getSkuDetailList().put(sku.getSku(), sku);
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * Keeps the request and starts IABActivity, whose onCreate calls startPurchaseIntent.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		// The slot is claimed first, so a missing service or a running operation throws before any
		// request field changes.
		flagStartAsync("launchPurchaseFlow");
		mPurchasingSku = sku;
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		// The request fields must be set before this line, because startPurchaseIntent reads them
		// once IABActivity starts.
		act.startActivity(new Intent(act, IABActivity.class));
	}

	/**
	 * Starts the store's purchase screen for result from act, or reports the store's failure and
	 * finishes act.
	 */
	public void startPurchaseIntent(Activity act)
	{
		try
		{
			// Asks for the buy screen of the kept SKU, with an empty developer payload.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), mPurchasingSku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			// On a store error the helper activity is finished before the listener runs. The
			// three-argument form passes the store's code, for example 1 or 4 in the tests.
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				act.finish();
				mPurchaseListener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + mPurchasingSku), null, response);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
			// The store's screen answers act under mRequestCode, which is the code
			// handleActivityResult checks.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), mRequestCode, new Intent(), 0, 0, 0);
		}
		catch (RemoteException | IntentSender.SendIntentException e)
		{
			act.finish();
			// The two-argument form is used here because no store code exists.
			mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Failed to start the purchase of " + mPurchasingSku + ": " + e), null);
		}
	}

	/**
	 * Returns false for another request code. Otherwise reports the purchase, once its signature
	 * verifies, or the failure.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result for another request is left to the caller, and nothing is reported.
		if (requestCode != mRequestCode)
		{
			return false;
		}
		if (data == null)
		{
			mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE extra defaults to 0, so resultCode alone decides. For example,
		// RESULT_CANCELED with an empty Intent reports -1005.
		int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
		String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
		if (resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK)
		{
			// A screen canceled without a store code is a cancel, not a success.
			int failure = responseCode != BILLING_RESPONSE_RESULT_OK ? responseCode : IABHELPER_USER_CANCELLED;
			mPurchaseListener.onIabPurchaseFinished(new IabResult(failure, "Problem purchasing item."), null, failure);
		}
		else if (!Security.verifyPurchase(mSignatureBase64, purchaseData, dataSignature))
		{
			mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + mPurchasingSku), null);
		}
		else
		{
			try
			{
				// Only this branch hands the listener a Purchase; the code passed is 0.
				mPurchaseListener.onIabPurchaseFinished(new IabResult(responseCode, "Success"), new Purchase(purchaseData, dataSignature), responseCode);
			}
			catch (JSONException e)
			{
				mPurchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		}
		return true;
	}

	/**
	 * The item is consumed by its token alone; sku is carried only into the messages and the
	 * report.
	 */
	public void consumeAsyncImmediatly(final String sku, final String purchaseToken, final OnConsumeImmediatlryFinishedListener listener)
	{
		runAsync("consume", () -> {
			IabResult result;
			try
			{
				int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchaseToken);
				// Any non-zero code becomes a failed result carrying that code. For example,
				// consuming the same token twice fails the second time in the tests.
				result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + sku);
			}
			catch (RemoteException e)
			{
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + sku);
			}
			final IabResult finalResult = result;
			return () -> listener.onConsumeFinished(sku, finalResult);
		});
	}

	/**
	 * One asynchronous operation at a time, once setup has connected the service; else throws
	 * IllegalStateException.
	 */
	void flagStartAsync(String operation)
	{
		if (mService == null)
		{
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
		if (mAsyncOperation != null)
		{
			throw new IllegalStateException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		logDebug("Starting async operation: " + operation);
		mAsyncOperation = operation;
	}

	/**
	 * Clears the slot whatever it holds. runAsync calls this for queries and consumption, while
	 * the purchase flow leaves it to its caller.
	 */
	public void flagEndAsync()
	{
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = null;
	}

	/**
	 * Runs work on the background thread, then ends the operation and runs the report that work
	 * returns on the main thread.
	 */
	private void runAsync(String operation, Supplier<Runnable> work)
	{
		// Runs on the caller's thread, so a refusal is thrown there and not on the worker.
		flagStartAsync(operation);
		// The worker is created once and then reused; after dispose, the next call starts a new
		// one.
		if (mWorker == null)
		{
			mWorker = new HandlerThread("IabHelper");
			mWorker.start();
		}
		// A new Handler on the same looper each time; posts still run in order.
		new Handler(mWorker.getLooper()).post(() -> {
			Runnable report = work.get();
			mMain.post(() -> {
				// The slot is cleared before the report runs, so a listener can start the next
				// operation at once.
				flagEndAsync();
				report.run();
			});
		});
	}

	private void logDebug(String message)
	{
		// Stays silent unless enableDebugLogging(true) was called.
		if (mDebugLog)
		{
			Log.d("IabHelper", message);
		}
	}
}
