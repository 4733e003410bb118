// Stand-in for the Adobe AIR runtime's Java API, which no registry serves. The host hands a context its
// Activity and receives each status event; in the runtime they would go to ActionScript.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.function.BiConsumer;

public abstract class FREContext
{
	private Activity activity;
	private BiConsumer<String, String> statusEventListener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity()
	{
		return activity;
	}

	public void dispatchStatusEventAsync(String code, String level)
	{
		if (statusEventListener != null)
		{
			statusEventListener.accept(code, level);
		}
	}

	/** Host side: what the runtime does when it starts the app. */
	public void setActivity(Activity value)
	{
		activity = value;
	}

	/** Host side: receives each dispatchStatusEventAsync(code, level). */
	public void setStatusEventListener(BiConsumer<String, String> listener)
	{
		statusEventListener = listener;
	}
}
