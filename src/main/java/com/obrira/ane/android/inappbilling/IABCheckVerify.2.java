package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.obrira.ane.android.inappbilling.util.Security;

public class IABCheckVerify implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		FREObject result = null;
		
		try {
			String base64PublicKey	= args[0].getAsString();
			String signedData		= args[1].getAsString();
			String signature		= args[2].getAsString();
			
			Boolean check			= Security.verifyPurchase(base64PublicKey, signedData, signature);
			
			IABExtension.getContext().dispatchStatusEventAsync("VERIFY_COMPLETE", check ? "true" : "false");
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}						
		
		return result;
	}

}
