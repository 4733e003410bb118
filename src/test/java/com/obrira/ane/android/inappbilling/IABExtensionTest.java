package com.obrira.ane.android.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obrira.ane.android.inappbilling.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;

import host.ExampleHost;

@RunWith(RobolectricTestRunner.class)
public class IABExtensionTest
{
	private ExampleHost host = new ExampleHost();
	private KeyPair keys;
	private String publicKey;

	@Before
	public void start() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		// Base64 of the X.509 encoding, the form Security decodes.
		publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		host.start(IABExtension.class);
	}

	private void openStore() throws Exception
	{
		host.run("@catalog \"pack_1\" \"$0.99\" \"Pack 1\" \"More words\"");
		host.run("@catalog \"pack_2\" \"$1.99\" \"Pack 2\" \"Even more words\"");
		// Called after the catalog lines, so the store is already registered; no_such_pack is
		// requested but absent from the catalog.
		host.run("initialize \"" + publicKey + "\" [\"pack_1\", \"pack_2\", \"no_such_pack\"]");
	}

	private String lastEvent()
	{
		List<String> events = host.events;
		// Events read as "CODE level", so an empty level leaves a trailing space, as in
		// "INITIALIZE_COMPLETE ".
		return events.get(events.size() - 1);
	}

	private void initializeWithAnotherKey() throws Exception
	{
		// A newly generated key that never signed anything, so every later verification under it
		// fails.
		host.run("initialize \"" + Base64.getEncoder().encodeToString(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic().getEncoded()) + "\" []");
	}

	private Purchase buy(String sku) throws Exception
	{
		// Makes the store sign the next purchase with the test's private key; without it, the
		// tests expect store code 1.
		host.store.payWith(keys.getPrivate());
		host.run("startPayment \"" + sku + "\"");
		// The purchase the context kept, or null when the flow failed.
		return IABExtension.getContext().getPurchasedItem();
	}

	@Test
	public void initializeCompletesOnlyWithABillingService() throws Exception
	{
		// With no @catalog line yet, no billing service resolves and setup fails at once.
		host.run("initialize \"" + publicKey + "\" []");
		assertTrue(host.events.toString(), host.events.contains("INITIALIZE_FAILED "));
		openStore();
		assertEquals("INITIALIZE_COMPLETE ", lastEvent());
	}

	@Test
	public void billingCallsWithoutAServiceAreRefused() throws Exception
	{
		host.run("initialize \"" + publicKey + "\" []");
		// loadProducts throws straight out of host.run, while startPayment reports the refusal as
		// an event carrying flagStartAsync's "not set up" message.
		assertThrows(IllegalStateException.class, () -> host.run("loadProducts"));
		host.run("startPayment \"pack_1\"");
		assertTrue(host.events.toString(), lastEvent().contains("not set up"));
	}

	@Test
	public void getProductsListsTheRequestedProductsInTheCatalog() throws Exception
	{
		openStore();
		host.run("loadProducts");
		assertEquals("GET_PRODUCT_SUCCESS ", lastEvent());
		String products = host.run("getProducts").toString();
		// Two of the three requested SKUs exist in the catalog, so the array has two entries.
		assertTrue(products, products.startsWith("Array(2)"));
		assertTrue(products, products.contains("com.obrira.ane.android.iab.Product(\"pack_2\", \"inapp\", \"$1.99\", \"Pack 2\", \"Even more words\")"));
	}

	@Test
	public void unpaidOrUnknownPurchasesFailWithTheStoreCode() throws Exception
	{
		openStore();
		host.run("startPayment \"pack_1\"");
		// Unpaid, the store answers 1; an unknown SKU gets 4.
		assertEquals("PURCHASE_FAILED 1", lastEvent());
		host.run("startPayment \"no_such_pack\"");
		assertEquals("PURCHASE_FAILED 4", lastEvent());
		// A purchase screen canceled without a store code.
		IABExtension.getContext().onActivityResult(IABContext.RC_REQUEST, Activity.RESULT_CANCELED, new Intent());
		// No RESPONSE_CODE extra together with RESULT_CANCELED maps to -1005 in
		// handleActivityResult.
		assertEquals("PURCHASE_FAILED -1005", lastEvent());
		// A failed flow leaves no purchase for getPurchase.
		assertEquals("null", String.valueOf(host.run("getPurchase")));
	}

	@Test
	public void paidPurchaseIsReturnedByGetPurchase() throws Exception
	{
		openStore();
		Purchase purchase = buy("pack_1");
		assertEquals("PURCHASE_SUCCESS ", lastEvent());
		// The purchase time is expected in double form, for example 1234567890123 as
		// 1.234567890123E12, and the developer payload as an empty string.
		assertEquals(String.format("com.obrira.ane.android.iab.Purchase(\"%s\", \"%s\", \"pack_1\", %s, 0, \"\", \"%s\", \"%s\", \"%s\")",
				purchase.getOrderId(), RuntimeEnvironment.getApplication().getPackageName(), (double) purchase.getPurchaseTime(),
				purchase.getToken(), purchase.getSignature(), purchase.getOriginalJson()), host.run("getPurchase").toString());
		// loadConsume later needs this token.
		assertFalse(purchase.getToken().isEmpty());
	}

	@Test
	public void purchaseWithAnUnverifiedSignatureFails() throws Exception
	{
		openStore();
		// Re-initializing replaces the verifying key, so the store's signature no longer matches
		// and no purchase is kept.
		initializeWithAnotherKey();
		assertEquals("null", String.valueOf(buy("pack_1")));
		assertEquals("PURCHASE_FAILED -1", lastEvent());
	}

	@Test
	public void getRestoresListsOwnedVerifiedPurchases() throws Exception
	{
		openStore();
		host.run("loadRestores");
		assertEquals("GET_RESTORE_SUCCESS ", lastEvent());
		// Nothing has been bought yet, so the owned list is empty.
		assertEquals("Array(0)", host.run("getRestores").toString());
		buy("pack_2");
		host.run("loadRestores");
		String restores = host.run("getRestores").toString();
		assertTrue(restores, restores.startsWith("Array(1)\n  [0] com.obrira.ane.android.iab.Purchase(") && restores.contains("\"pack_2\""));
		// Another app key: the owned item no longer verifies, so the query fails.
		initializeWithAnotherKey();
		host.run("loadRestores");
		assertEquals("GET_RESTORE_FAILED ", lastEvent());
	}

	@Test
	public void consumeFreesAnOwnedItemByItsToken() throws Exception
	{
		openStore();
		Purchase purchase = buy("pack_1");
		host.run("loadConsume \"pack_1\" \"unknown-token\"");
		// A token the store does not own fails, and the event has an empty level.
		assertEquals("CONSUME_FAILE ", lastEvent());
		host.run("loadConsume \"pack_1\" \"" + purchase.getToken() + "\"");
		// A successful consume reports the SKU as the level.
		assertEquals("CONSUME_SUCCESS pack_1", lastEvent());
		host.run("loadConsume \"pack_1\" \"" + purchase.getToken() + "\"");
		// The same token fails again once the item has been consumed.
		assertEquals("CONSUME_FAILE ", lastEvent());
	}

	@Test
	public void checkVerifyAcceptsOnlyAGoodSignature() throws Exception
	{
		openStore();
		Purchase purchase = buy("pack_1");
		// Quotes are escaped so the purchase JSON stays one JSON string argument on the host line.
		String data = purchase.getOriginalJson().replace("\"", "\\\"");
		host.run("checkVerify \"" + publicKey + "\" \"" + data + "\" \"" + purchase.getSignature() + "\"");
		assertEquals("VERIFY_COMPLETE true", lastEvent());
		// Changing the SKU in the signed text breaks the signature.
		host.run("checkVerify \"" + publicKey + "\" \"" + data.replace("pack_1", "pack_2") + "\" \"" + purchase.getSignature() + "\"");
		assertEquals("VERIFY_COMPLETE false", lastEvent());
		// An empty signature, and below it text that is not a key, report false rather than
		// throwing.
		host.run("checkVerify \"" + publicKey + "\" \"" + data + "\" \"\"");
		assertEquals("VERIFY_COMPLETE false", lastEvent());
		host.run("checkVerify \"not a key\" \"" + data + "\" \"" + purchase.getSignature() + "\"");
		assertEquals("VERIFY_COMPLETE false", lastEvent());
	}

	@Test
	public void disposingTheContextUnbindsTheBillingService() throws Exception
	{
		openStore();
		host.stop();
		// Stopping the host disposes the context, which must unbind exactly the one connection
		// setup made.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		// A context that was never initialized.
		new IABExtension().createContext("").dispose();
	}
}
