package app.core;

import android.util.Log;

import app.obralix.webcam.App;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries details of the "monthly" subscription and, when any are returned, replaces
 * App.skuDetails and chains a purchase check.
 */
public class SubscriptionQueryTask implements Runnable{

	public final BillingConnector billing;

	@Override
	public void run() {
		List<String> skuList = new ArrayList<>();
		skuList.add("monthly");
		List<String> skuList2 = new ArrayList<>(skuList);
		try{
			d.a.a.a.c_2 client = billing.billingClient;
			d.a.a.a.i_2 params = new d.a.a.a.i_2();
			params.a = "subs";
			params.b = skuList2;
			client.b(params, new d.a.a.a.j() {
				@Override
				public void a(d.a.a.a.g_2 result, List<SkuDetails> list) {
					// A non-zero response code is only logged; App.skuDetails keeps its earlier
					// contents.
					if (result.a != 0) {
						Log.w("BillingManager", "Unsuccessful query for Subscription, Error code: " + result.a);
					} else if (list != null && list.size() > 0) {

						// Cleared before filling so repeated queries leave no stale entries.
						App.skuDetails.clear();
						App.skuDetails.addAll(list);
						list.toString();
						i.a.a.c_2.b().f(new TextHolder("sku"));
						billing.runTask(new SubscriptionPurchaseChecker(billing));
					}
				}
			});
		}catch (final Exception e){
			i.a.a.c_2.b().f(new TextHolder("sku_error"));
			e.printStackTrace();
		}

	}

	public SubscriptionQueryTask(BillingConnector billingConnector) {
		super();
		this.billing = billingConnector;
	}
}
