// Stand-in for Google Play's billing service (v3): it answers unpaid, owns nothing and prices six
// products. Only a test may set paid: the purchase is then signed with a key not Google's.
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BillingStandIn extends IInAppBillingService.Stub {
	public static boolean paid = false;
	private static final Map<String, String> PRICES = new HashMap<>();

	static {
		for (String sku : new String[] {"", ".001", ".003"}) {
			PRICES.put("com.welnotor.fishingen.gp" + sku, "$0.99");
		}
		PRICES.put("com.welnotor.fishingen.gp.004", "$3.99");
		PRICES.put("com.welnotor.fishingen.gp.005", "$9.99");
		PRICES.put("com.welnotor.fishingen.gp.006", "$18.99");
	}

	private final Context context;

	public BillingStandIn(Context context) {
		this.context = context;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (PRICES.containsKey(sku)) {
				details.add("{\"productId\":\"" + sku + "\",\"price\":\"" + PRICES.get(sku) + "\"}");
			}
		}
		Bundle result = response(0);
		result.putStringArrayList("DETAILS_LIST", details);
		return result;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!PRICES.containsKey(sku) || !paid) {
			return response(PRICES.containsKey(sku) ? 1 : 4);
		}
		try {
			String data = new JSONObject().put("packageName", packageName).put("productId", sku)
					.put("developerPayload", developerPayload).put("purchaseToken", "token." + sku).toString();
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
			signature.update(data.getBytes("UTF-8"));
			Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("INAPP_PURCHASE_DATA", data)
					.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
			Bundle result = response(0);
			result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
			return result;
		} catch (Exception e) {
			return response(6);
		}
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle result = response(0);
		result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return result;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		// Every consume answers 8, unlike Play, which answers 0 when consuming a purchase the user
		// owns.
		return 8;
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}
}
