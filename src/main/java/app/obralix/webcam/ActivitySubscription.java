/*
 * Subscription screen that reads subscription_state from AppStorage and shows one of two panels.
 * For states 0 and 13 it shows a purchase panel titled from the loaded product details; for any
 * other state it shows a manage panel with a status message. It redraws on resume and whenever a
 * TextHolder event arrives, while a MessageEvent shows billing error text. The subscribe button
 * starts a PurchaseTask for the chosen product, and the manage button opens the Play Store
 * subscriptions page in a new task.
 */
package app.obralix.webcam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.AppStorage;
import app.core.BaseActivity;
import app.core.MessageEvent;
import app.core.PurchaseTask;
import app.core.SubscriptionQueryTask;
import app.core.TextHolder;

import com.android.billingclient.api.SkuDetails;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivitySubscription extends BaseActivity {
    public static final String TAG = ActivitySubscription.class.getSimpleName();

    public TextView titleView;
    public LinearLayout subscribeLayout;
    public LinearLayout unsubscribeLayout;
    public ProgressBar billingProgress;
    public TextView billingError;

    /**
     * Null until updateSubscriptionView finds a loaded product whose SKU is monthly; the subscribe
     * button passes whatever it holds at click time.
     */
    public SkuDetails skuDetails;

    public final void updateSubscriptionView() {
        billingError.setText("");
        // Example: state 3 shows the manage panel with the cancelled message, while state 0 or 13
        // falls through to the purchase branch.
        int state = AppStorage.getInt("subscription_state", 0);
        if (state != 0 && state != 13) {
            unsubscribeLayout.setVisibility(View.VISIBLE);
            subscribeLayout.setVisibility(View.INVISIBLE);
            // The later GONE call wins, so the purchase panel also takes no layout space.
            subscribeLayout.setVisibility(View.GONE);
            // States not listed here keep whatever title the view already shows.
            switch (state) {
                case 1:
                case 2:
                case 4:
                case 7:
                case 8:
                case 9:
                case 11:
                    titleView.setText("Your subscription is active.");
                    break;
                case 3:
                    titleView.setText("Subscription has been cancelled. You can continue using the service until it expires Or resubscribe by tapping the button below.");
                    break;
                case 5:
                    titleView.setText("Subscription is On-Hold. To fix it from Google Play App, tap the button below.");
                    break;
                case 6:
                    titleView.setText("There is a problem with your subscription. To fix it from Google Play App, tap the button below.");
                    break;
                case 10:
                    titleView.setText("Your subscription is Paused. To manage it from Google Play App, tap on the button below.");
                    break;
                case 12:
                    titleView.setText("Subscription has been revoked. To manage it from Google Play App, tap on the button below.");
                    break;
                case 13:
                    titleView.setText("Subscription is Expired. To manage it from Google Play App, tap on the button below.");
                    break;
                default:
                    break;
            }
        } else {
            // The spinner stays visible until product details exist. When none are loaded, this
            // branch leaves both panels as they were and only queues the query task.
            billingProgress.setVisibility(View.VISIBLE);
            // When several products are loaded, the last one whose getSku() returns "monthly" sets the
            // title and the product to buy.
            if (App.skuDetails.size() > 0) {
                billingProgress.setVisibility(View.INVISIBLE);
                for (SkuDetails skuDetails : App.skuDetails) {
                    if (skuDetails.getSku().equals("monthly")) {
                        titleView.setText(skuDetails.getTitle() + " \n@ " + skuDetails.getPrice());
                        this.skuDetails = skuDetails;
                    }
                }
                subscribeLayout.setVisibility(View.VISIBLE);
                unsubscribeLayout.setVisibility(View.GONE);
            } else {
                // No product details loaded yet; request them from the billing service
                App.taskRunner.runWhenConnected(new SubscriptionQueryTask(App.taskRunner));
            }
        }
    }

    /**
     * Both handlers share a name; EventBus picks one by the type of the posted event, and both run
     * on the main thread because they touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBillingUpdates(MessageEvent e) {
        billingProgress.setVisibility(View.INVISIBLE);
        billingError.setText(e.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBillingUpdates(TextHolder e) {
        // Re-reads the stored state and product list and redraws the panels.
        updateSubscriptionView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriptions);
        titleView = findViewById(R.id.subscription_title);
        subscribeLayout = findViewById(R.id.subscribe);
        unsubscribeLayout = findViewById(R.id.unsubscribe);
        Button subscribeButton = findViewById(R.id.subscribe_button);
        Button manageSubsButton = findViewById(R.id.manage_subscription_button);

        // skuDetails is read when the button is tapped, not when the listener is set.
        subscribeButton.setOnClickListener(view -> App.taskRunner.runWhenConnected(new PurchaseTask(App.taskRunner, skuDetails, this)));
        manageSubsButton.setOnClickListener(view -> {
            String url;
            int state = AppStorage.getInt("subscription_state", 0);
            // States 0, 5, 10, 12 and 13 open the general subscriptions page; every other state
            // opens a page narrowed by query parameters to one product and this package.
            if (state == 0 || state == 5 || state == 10 || state == 12 || state == 13) {
                url = "https://play.google.com/store/account/subscriptions";
            } else {
                url = "https://play.google.com/store/account/subscriptions?sku=yearlyone&package=app.obralix.webcam";
            }
            Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        });
        // These lookups must finish in onCreate, because onResume calls updateSubscriptionView,
        // which writes to both views.
        billingProgress = findViewById(R.id.billing_progress);
        billingError = findViewById(R.id.billing_error);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding both panels first means a resume with no product details loaded shows only the
        // spinner, not a stale panel.
        subscribeLayout.setVisibility(View.INVISIBLE);
        unsubscribeLayout.setVisibility(View.INVISIBLE);
        updateSubscriptionView();
    }
}
