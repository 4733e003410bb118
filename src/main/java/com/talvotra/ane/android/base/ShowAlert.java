/*
 * Shows a native alert dialog built from ActionScript arguments and reports which button closed it
 * as a "CLOSED_ALERT" status event.
 */
package com.talvotra.ane.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowAlert extends Activity implements FREFunction {
	
	String[] buttonList = null;
	/**
	 * Kept as a field so the click listeners can dispatch later; each call replaces it.
	 */
	FREContext localContext = null;
    
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		localContext = context;
		ASLog.show("showAlert!!");
        try {  
        	
            // Argument order is message, then title, then button names, all read as strings.
            FREObject message = passedArgs[0];
            String argMessage = message.getAsString();
            message = passedArgs[1];
            String argTitle = message.getAsString();
            message = passedArgs[2];
            String argButtons = message.getAsString();
            // Buttons come comma-separated: "OK,Cancel" gives OK as the positive button and Cancel
            // as the negative one, and names past the second are not shown.
            buttonList = argButtons.split(",");
            
        	Activity activity = context.getActivity();
        	AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        	
        	alert.setTitle(argTitle);
        	alert.setMessage(argMessage);
        	alert.setPositiveButton(buttonList[0], new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int whichButton) {
        		// The positive button reports "0" and the negative one reports "1".
        		localContext.dispatchStatusEventAsync("CLOSED_ALERT", "0");
        		}
        	});
        	
        	if (buttonList.length > 1) {
	        	alert.setNegativeButton(buttonList[1], new DialogInterface.OnClickListener() {  
	    		  public void onClick(DialogInterface dialog, int whichButton) {
	    			  localContext.dispatchStatusEventAsync("CLOSED_ALERT", "1");
	    		  }
	    		});
        	}

        	alert.show();          
        	

        } catch (Exception e) {  
            // Any failure, such as fewer than three arguments, is logged and no dialog appears.
            Log.e("Error with toast call: ", e.getMessage());  
        }  
        return null;
    }
}
