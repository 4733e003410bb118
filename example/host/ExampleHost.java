package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.android.vending.billing.StandInStore;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Example host: plays the AIR app and the device for one extension, with Android under Robolectric.
 * It creates the extension and its context as AIR would, hands the context an Activity and runs a
 * file of calls, printing each returned value and each status event as it arrives.
 *
 * A line is a function name and its arguments as JSON values: strings, numbers, booleans, null and
 * arrays. Lines starting with @ do the device's part: "@wifi true", "@mobile false" (connected or
 * not), "@press 0" (the latest alert's button), "@catalog sku price title description" (a product of
 * the stand-in billing store, which the first such line registers as Google Play's billing service).
 * Lines starting with # are comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost
{
	public final List<String> events = new ArrayList<String>();
	public FREContext context;
	public StandInStore store;
	private FREExtension extension;
	private Map<String, FREFunction> functions;
	private Activity activity;

	/** Runs the file named by -Dcalls on the extension class named by -Dextension. */
	@Test
	public void runFile() throws Exception
	{
		start(Class.forName(System.getProperty("extension")));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls"))))
		{
			try
			{
				run(line);
			}
			catch (Exception e)
			{
				System.out.println("! " + e);
			}
		}
		stop();
	}

	public void start(Class<?> extensionClass) throws Exception
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
		extension = (FREExtension) extensionClass.getDeclaredConstructor().newInstance();
		extension.initialize();
		context = extension.createContext("");
		context.setActivity(activity);
		context.setStatusEventListener((code, level) -> {
			events.add(code + " " + level);
			System.out.println("event " + code + " " + level);
		});
		functions = context.getFunctions();
	}

	/** Runs one line and lets the main looper and the background work finish; returns the call's value. */
	public FREObject run(String line) throws Exception
	{
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#"))
		{
			return null;
		}
		System.out.println("> " + line);
		String[] parts = line.split("\\s+", 2);
		JSONTokener tokens = new JSONTokener(parts.length > 1 ? parts[1] : "");
		List<Object> args = new ArrayList<Object>();
		while (tokens.more())
		{
			args.add(tokens.nextValue());
		}
		FREObject result = null;
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		if (parts[0].startsWith("@"))
		{
			device(parts[0].substring(1), args);
		}
		else
		{
			FREObject[] freArgs = new FREObject[args.size()];
			for (int i = 0; i < freArgs.length; i++)
			{
				freArgs[i] = toFREObject(args.get(i));
			}
			result = functions.get(parts[0]).call(context, freArgs);
			System.out.println("= " + result);
		}
		settle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != shown && alert.isShowing())
		{
			System.out.println("alert " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage() + " " + buttonText(alert, 0) + buttonText(alert, 1));
		}
		return result;
	}

	public void stop()
	{
		context.dispose();
		extension.dispose();
		// Only the main looper: a background one may be quitting now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void device(String what, List<Object> args) throws Exception
	{
		switch (what)
		{
			case "wifi":
			case "mobile":
				int type = what.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
				boolean connected = (Boolean) args.get(0);
				shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
						connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
						connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
				break;
			case "press":
				button(ShadowAlertDialog.getLatestAlertDialog(), (Integer) args.get(0)).performClick();
				break;
			case "catalog":
				if (store == null)
				{
					registerStore();
				}
				store.addProduct((String) args.get(0), String.valueOf(args.get(1)), (String) args.get(2), (String) args.get(3));
				break;
			default:
				throw new IllegalArgumentException("unknown device line @" + what);
		}
	}

	/** Button 0 is the positive one, 1 the negative one. */
	private static Button button(AlertDialog alert, int index)
	{
		return alert.getButton(DialogInterface.BUTTON_POSITIVE - index);
	}

	private static String buttonText(AlertDialog alert, int index)
	{
		return button(alert, index).getVisibility() == View.VISIBLE ? "[" + button(alert, index).getText() + "]" : "";
	}

	private void registerStore()
	{
		store = new StandInStore(activity.getApplicationContext());
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "InAppBillingService";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "InAppBillingService"), store);
	}

	/** Until nothing is left to do: drains every looper, and opens each activity the code started. */
	private void settle()
	{
		boolean busy = true;
		while (busy)
		{
			for (Looper looper : ShadowLooper.getAllLoopers())
			{
				if (looper.getThread().isAlive())
				{
					shadowOf(looper).idle();
				}
			}
			Intent started = shadowOf(activity).getNextStartedActivity();
			busy = started != null;
			if (busy && started.getComponent() != null)
			{
				open(started);
			}
			for (Looper looper : ShadowLooper.getAllLoopers())
			{
				busy |= looper.getThread().isAlive() && !shadowOf(looper).isIdle();
			}
		}
	}

	/**
	 * Creates the started activity as Android would; when it asks for the store's purchase screen,
	 * hands it that screen's answer.
	 */
	private void open(Intent intent)
	{
		Activity opened;
		try
		{
			opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
		ShadowActivity.IntentSenderRequest request = shadowOf(opened).getLastIntentSenderRequest();
		if (request != null)
		{
			request.send();
			Intent answer = shadowOf(opened).getNextStartedActivity();
			int resultCode = answer.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
			shadowOf(opened).callOnActivityResult(request.requestCode, resultCode, answer);
		}
	}

	private static FREObject toFREObject(Object value) throws Exception
	{
		if (value instanceof JSONArray)
		{
			JSONArray items = (JSONArray) value;
			FREArray array = FREArray.newArray(items.length());
			for (int i = 0; i < items.length(); i++)
			{
				array.setObjectAt(i, toFREObject(items.get(i)));
			}
			return array;
		}
		if (value instanceof String)
		{
			return FREObject.newObject((String) value);
		}
		if (value instanceof Boolean)
		{
			return FREObject.newObject((Boolean) value);
		}
		if (value instanceof Integer)
		{
			return FREObject.newObject((Integer) value);
		}
		if (value instanceof Number)
		{
			return FREObject.newObject(((Number) value).doubleValue());
		}
		return null;
	}
}
