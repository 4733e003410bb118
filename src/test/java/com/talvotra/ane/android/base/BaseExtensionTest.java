/*
 * Robolectric tests that start BaseExtension in a host before each test and call its functions by
 * name, with quoted arguments where needed. Commands that begin with @ set up or act on the
 * device, such as pressing a dialog button or turning a connection on or off. The host's events
 * list keeps what the extension reported, in order, and the tests compare its text.
 */
package com.talvotra.ane.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.ExampleHost;

@RunWith(RobolectricTestRunner.class)
public class BaseExtensionTest
{
	/**
	 * JUnit makes a new test instance for each method, so each test gets a fresh host and an empty
	 * events list.
	 */
	private ExampleHost host = new ExampleHost();

	@Before
	public void start() throws Exception
	{
		// Each test needs this start to have run before its first host.run.
		host.start(BaseExtension.class);
	}

	@Test
	public void initializeLogsThroughTheContext() throws Exception
	{
		host.run("initialize");
		assertEquals("[LOG Native Log : initialized]", host.events.toString());
	}

	@Test
	public void deviceInfoFillsEveryField() throws Exception
	{
		// The expected ID is read from the same content resolver, so the check follows whatever ID
		// Robolectric hands out instead of a fixed one.
		String androidID = Settings.Secure.getString(host.context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		assertEquals("com.talvotra.basic.data.DeviceInfo() {model=\"robolectric\", device=\"robolectric\", product=\"robolectric\", "
				+ "manufacturer=\"robolectric\", hardware=\"robolectric\", versionSDK=35, version=\"15\", androidID=\"" + androidID
				+ "\", serial=\"unknown\", uniqueID=\"unknown\"}", host.run("deviceInfo").toString());
	}

	@Test
	public void showAlertReportsWhichButtonClosedIt() throws Exception
	{
		host.run("showAlert \"Save?\" \"Study\" \"OK,Cancel\"");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Study", shadowOf(alert).getTitle());
		assertEquals("Save?", shadowOf(alert).getMessage());
		// When two labels are given, the second one, Cancel, goes on the negative button.
		assertEquals("Cancel", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// This press of button 1 later shows up as CLOSED_ALERT 1 in the events.
		host.run("@press 1");
		host.run("showAlert \"Saved.\" \"Study\" \"OK\"");
		// When only one label is given, the negative button is hidden (GONE), not just left empty.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		host.run("@press 0");
		// Only the tail is compared, because earlier events come before it; the LOG entry between
		// the two closes comes from the second showAlert call.
		assertTrue(host.events.toString(), host.events.toString().endsWith("CLOSED_ALERT 1, LOG Native Log : showAlert!!, CLOSED_ALERT 0]"));
	}

	@Test
	public void networkFunctionsFollowTheConnections() throws Exception
	{
		host.run("@wifi false");
		host.run("@mobile true");
		// With Wi-Fi off and mobile data on, the network counts as on, Wi-Fi as off and cellular
		// data as on.
		assertEquals("true false true", host.run("enableNetwork") + " " + host.run("enableWIFI") + " " + host.run("enableCellularData"));
		host.run("@mobile false");
		// Once both connections are off, enableNetwork returns false.
		assertEquals("false", host.run("enableNetwork").toString());
	}
}
