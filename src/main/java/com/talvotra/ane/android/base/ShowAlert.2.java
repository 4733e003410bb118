package com.talvotra.ane.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowAlert extends Activity implements FREFunction
{
	String[]  buttonList = null;
	FREContext localContext = null;
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs)
	{
		// Kept in a field because the click listeners read it later, when the dialog is closed.
		// Each call replaces it, so a click reports through the latest call's context.
		localContext = context;
		ASLog.show("showAlert!!");
		try
		{
			// Expects message, title, and comma-separated button labels. For "OK,Cancel", "OK"
			// reports "0" and "Cancel" reports "1"; labels past the second are ignored.
			FREObject messageObject = passedArgs[0];
			final String argMessage = messageObject.getAsString();

			messageObject = passedArgs[1];
			String argTitle = messageObject.getAsString();

			messageObject = passedArgs[2];
			buttonList = messageObject.getAsString().split(",");

			Activity activity = context.getActivity();
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(argTitle);
			alert.setMessage(argMessage);

			alert.setPositiveButton(buttonList[0],new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton)
				{
					ShowAlert.this.localContext.dispatchStatusEventAsync("CLOSED_ALERT", "0");
				}
			});

			if(buttonList.length > 1)
			{
				alert.setNegativeButton(buttonList[1], new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton)
					{
						ShowAlert.this.localContext.dispatchStatusEventAsync("CLOSED_ALERT", "1");
					}
				});
			}

			alert.show();
		}
		catch (Exception e)
		{
			Log.e("Error with toast call: ", e.getMessage());
		}

		return null;
	}
}
