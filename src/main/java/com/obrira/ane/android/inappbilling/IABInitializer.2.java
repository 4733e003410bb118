package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.ArrayList;
import java.util.List;

public class IABInitializer implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		IABContext context 		= (IABContext) freContext;
		FREObject result 		= null;
		
		try {
			// args[0] is the base64 public key, args[1] an ActionScript array of product IDs kept
			// as the extra SKUs for getProducts.
			String base64EncodedPublicKey 	= args[0].getAsString();
			FREObject productList 			= args[1];
			List<String> getProductLists 	= new ArrayList<String>();
			FREArray array = (FREArray) productList;
			long len =array.getLength();
			for (int idx=0 ;idx< len;idx++)
			{
				FREObject p1=array.getObjectAt(idx);
	
				ASLog.show("productID : "+p1.getAsString());
				getProductLists.add(p1.getAsString()); 
			}
			
			
			context.setMoreSkus(getProductLists);
			context.initialize(base64EncodedPublicKey);
		} catch (IllegalStateException e) {
			// FRE errors are only logged; the completion log still runs and null is returned
			// either way.
			ASLog.show(e.getMessage());
		} catch (FRETypeMismatchException e) {
			ASLog.show(e.getMessage());
		} catch (FREInvalidObjectException e) {
			ASLog.show(e.getMessage());
		} catch (FREWrongThreadException e) {
			ASLog.show(e.getMessage());
		}
		
		// 메소드 마지막에 진입한 log.
		ASLog.show("initialize complete");			
		return result;
	}
}
