package com.talvotra.ane.android.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Connectivity checks that report false instead of throwing.
 */
public class NetworkEnableInfo
{
	public static boolean isWifiNetwork(Context context)
	{  
		ConnectivityManager mConnectivityManager        = null;
		NetworkInfo         mWifiNetworkInfo            = null;
		boolean             bConnect                    = false;
		ConnectivityManager m_NetConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Without a connectivity service the answer is false.
		if (m_NetConnectMgr == null)
		{
			bConnect                    = false;
		}
		else
		{
			try {
				mConnectivityManager    = m_NetConnectMgr;
				// A null result throws inside the try, so it is reported as false.
				mWifiNetworkInfo        = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Both available and connected are required, so an interface that is present but
				// has no connection counts as false.
				if (mWifiNetworkInfo.isAvailable() && mWifiNetworkInfo.isConnected()) {
					bConnect = true;
				} else {
					bConnect = false;
				}
			}
			catch (Exception e) {
				Log.d("Basic", "NetworkCheck Fail : " + e.getMessage());
				bConnect = false;
			}
		}

		return bConnect;
	}

	public static boolean isCellNetwork(Context context)
	{
		ConnectivityManager mConnectivityManager        = null;
		NetworkInfo         mCellNetworkInfo            = null;
		boolean             bConnect                    = false;
		ConnectivityManager m_NetConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (m_NetConnectMgr == null)
		{
			bConnect                    = false;
		}
		else
		{
			try {
				mConnectivityManager    = m_NetConnectMgr;
				mCellNetworkInfo        = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (mCellNetworkInfo.isAvailable() && mCellNetworkInfo.isConnected()) {
					bConnect = true;
				} else {
					bConnect = false;
				}
			}
			catch (Exception e) {
				Log.d("Basic", "NetworkCheck Fail : " + e.getMessage());
				bConnect = false;
			}
		}

		return bConnect;
	}
	
	/**
	 * Network Reachability
	 * @return true: wifi or cell
	 *        false: none
	 */
	public static boolean isNetworkReachable(Context context)
	{
		boolean bConnect = false;
		// Short-circuits, so the cellular check runs only when Wi-Fi is not connected.
		if(isWifiNetwork(context) || isCellNetwork(context))
		{
			bConnect = true;
		}

		return bConnect;
	}
}
