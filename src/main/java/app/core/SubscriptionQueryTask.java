/*
 * Asks the Play Billing client for details of the "monthly" subscription and stores them in
 * App.skuDetails. On a successful, non-empty reply the stored list is replaced, a "sku" TextHolder
 * is posted on the default EventBus and a SubscriptionPurchaseChecker is run through the billing
 * manager once connected.
 */
package app.core;

import android.util.Log;

import app.obralix.webcam.App;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionQueryTask implements Runnable{

	public final BillingManager billing;

	@Override
	public void run() {
		List<String> skuList = new ArrayList<>();
		skuList.add("monthly");
		try{
			BillingClient client = billing.billingClient;
			SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("subs").build();
			client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
					// A nonzero code, 0 being the library's OK value, is only logged; a null or
					// empty list leaves the stored details as they were.
					if (result.getResponseCode() != 0) {
						Log.w("BillingManager", "Unsuccessful query for Subscription, Error code: " + result.getResponseCode());
					} else if (list != null && list.size() > 0) {

						App.skuDetails.clear();
						App.skuDetails.addAll(list);
						list.toString();
						EventBus.getDefault().post(new TextHolder("sku"));
						billing.runWhenConnected(new SubscriptionPurchaseChecker(billing));
					}
				}
			});
		}catch (final Exception e){
			// Only exceptions thrown while building or sending the query land here; failures
			// reported later in the callback post no "sku_error".
			EventBus.getDefault().post(new TextHolder("sku_error"));
			e.printStackTrace();
		}

	}

	public SubscriptionQueryTask(BillingManager billingManager) {
		super();
		this.billing = billingManager;
	}
}
