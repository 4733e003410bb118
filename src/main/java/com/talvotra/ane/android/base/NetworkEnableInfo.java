/*
 * Checks through ConnectivityManager whether Wi-Fi or mobile data is both available and connected;
 * the two checks follow one pattern and isNetworkReachable combines them.
 */
package com.talvotra.ane.android.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkEnableInfo {
	
	public static boolean isWifiNetwork(Context context) {
        
		ConnectivityManager m_NetConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays false unless the lookup succeeds, so a missing service or any exception reports no
        // connection.
        boolean bConnect = false;

        try { 
             if (m_NetConnectMgr != null) 
            {
                 // Wi-Fi 연결
                 NetworkInfo wifi_Cnntr = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                 // If no Wi-Fi NetworkInfo exists, the call throws inside the try and is logged,
                 // and the result remains false.
                 bConnect = wifi_Cnntr.isAvailable() && wifi_Cnntr.isConnected();
            } 
        } 
        catch (Exception e) 
 		{ 
 			Log.d("Basic", "NetworkCheck Fail : " + e.getMessage());
         } 
   
        return bConnect;	
	}
	
	public static boolean isCellNetwork(Context context) {
        
		ConnectivityManager m_NetConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean bConnect = false;

        try { 
             if (m_NetConnectMgr != null) 
            {
                 // 모바일 연결
                 NetworkInfo cell_Cnntr = m_NetConnectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                 // Same rule as the Wi-Fi check, but for TYPE_MOBILE.
                 bConnect = cell_Cnntr.isAvailable() && cell_Cnntr.isConnected();
            } 
        } 
        catch (Exception e) 
 		{ 
 			Log.d("Basic", "NetworkCheck Fail : " + e.getMessage());
         } 
   
        return bConnect;		
	}
	
	/**
	 * Network Reachability
	 * @return true: wifi or cell
	 *        false: none
	 */
	public static boolean isNetworkReachable(Context context) {
		// Wi-Fi is checked first, and the cellular check runs only when Wi-Fi is not connected.
		return (isWifiNetwork(context) || isCellNetwork(context));
	}
	
}
