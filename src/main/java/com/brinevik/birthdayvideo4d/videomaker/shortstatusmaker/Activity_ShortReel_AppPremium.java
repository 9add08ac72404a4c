/*
 * Offers a single in-app product and reacts to purchase results. onCreate creates a
 * PlayBillingClient with this activity as its PurchasesListener. It then connects by hand: it
 * reuses a ready client, reports a failure for connection states 1 and 3, or binds to the billing
 * service in the com.android.vending package. Once setup reports code 0, a product-details query
 * for the adfree product runs, and only its response installs the buy and restore click handlers,
 * both of which launch the same purchase flow. Results arrive in onPurchasesUpdated, which passes
 * each purchase to handlePurchase to be acknowledged or consumed. A successful acknowledgement, or
 * a code of 7, turns the ads preference off and opens the main menu.
 */
package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.util.AcknowledgeListener;
import app.util.AcknowledgeParams;
import app.util.AcknowledgeTask;
import app.util.AcknowledgeTimeout;
import app.util.AdConfig;
import app.util.BillingClientBase;
import app.util.BillingLog;
import app.util.BillingLogEvents;
import app.util.BillingLogger;
import app.util.BillingServiceConnection;
import app.util.BillingSetupListener;
import app.util.ConsumeListener;
import app.util.ConsumeRequest;
import app.util.ConsumeTask;
import app.util.ConsumeTimeout;
import app.util.ListUtils;
import app.util.PlayBillingClient;
import app.util.ProductDetailsListener;
import app.util.ProductInfo;
import app.util.ProductLists;
import app.util.ProductQuery;
import app.util.ProductQueryTask;
import app.util.ProductQueryTimeout;
import app.util.PurchaseFlowParams;
import app.util.PurchasesListener;
import app.util.ReadOnlyList;
import app.util.ReadOnlyListIterator;

import org.json.JSONObject;

public class Activity_ShortReel_AppPremium extends Activity implements PurchasesListener {

    ImageView img_close , img_premium;
    Button btn_buynow, btn_restore;

    private final String PURCHASE_ID = "com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adfree";
    /**
     * Always holds the PlayBillingClient built in onCreate; the billing code casts it back to
     * PlayBillingClient before use.
     */
    BillingClientBase billingClient;
    private SharedPreferences pref;
    boolean ads_flag ;

    static {
        // Runs when the class is initialised; if the native library cannot be loaded, the class
        // fails to load with UnsatisfiedLinkError.
        System.loadLibrary("shortstatusmaker");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortreel_apppremium);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        ads_flag = pref.getBoolean(AppConstants.isActive_Ads, true);
        btn_buynow = (Button)findViewById(R.id.btn_buynow);
        btn_restore = (Button)findViewById(R.id.btn_restore);
        img_close = (ImageView) findViewById(R.id.img_close);
        img_premium = (ImageView) findViewById(R.id.img_premium);

        // Passing this activity as the listener is what routes purchase results to
        // onPurchasesUpdated.
        PlayBillingClient gps = new PlayBillingClient(this, (PurchasesListener) this);
        billingClient = gps;

        BillingSetupListener onBillingClientSetupFinishedListener = new BillingSetupListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The query only runs when billingResult.a equals 0; any other setup result leaves
                // both buttons with no click handler.
                int i = billingResult.a;
                if (i == 0) {

                    // Builds a one-element product list for the adfree id with product type
                    // "inapp".
                    ProductQuery.Product.Builder productBuilder = new ProductQuery.Product.Builder();
                    productBuilder.productId = "com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adfree";
                    productBuilder.productType = "inapp";
                    ReadOnlyList productList = ListUtils.singletonList(new ProductQuery.Product(productBuilder));
                    ProductQuery.Builder queryBuilder = new ProductQuery.Builder();
                    // Rejects an empty list before the query is built.
                    if (productList.isEmpty()) {
                        throw new IllegalArgumentException("Product list cannot be empty.");
                    }
                    // All queried products must share one product type
                    HashSet productTypes = new HashSet();
                    ReadOnlyListIterator listIterator = productList.listIterator(0);
                    while (listIterator.hasNext()) {
                        ProductQuery.Product product = (ProductQuery.Product) listIterator.next();
                        // "play_pass_subs" products are left out of the type set, so they may mix
                        // with one other type. Two or more remaining types throw.
                        if (!"play_pass_subs".equals(product.productType)) {
                            productTypes.add(product.productType);
                        }
                    }
                    if (productTypes.size() > 1) {
                        throw new IllegalArgumentException("All products should be of the same product type.");
                    }
                    queryBuilder.products = ProductLists.copyOf(productList);

                    ProductQuery queryProductDetailsParams = new ProductQuery(queryBuilder);

                    final ProductDetailsListener productDetailsListener = new ProductDetailsListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult detailsResult, List<ProductInfo> list) {

                            // Handlers are only installed when the response code is 0 and the list
                            // is non-empty; the product id is matched case-insensitively.
                            if (detailsResult.a == 0 && !list.isEmpty()) {
                                for (final ProductInfo productDetails : list) {
                                    if (productDetails.productId.equalsIgnoreCase("com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker.adfree")) {


                                        // Until this response arrives the buy button has no
                                        // listener, so taps do nothing.
                                        btn_buynow.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                PurchaseFlowParams.ProductParams.Builder builder = new PurchaseFlowParams.ProductParams.Builder();
                                                builder.productDetails = productDetails;
                                                // The offer token comes from the one-time offer when
                                                // there is one. Without it offerToken stays null,
                                                // and the check below throws on click.
                                                if (builder.productDetails.oneTimeOffer() != null) {
                                                    Objects.requireNonNull(builder.productDetails.oneTimeOffer());
                                                    builder.offerToken = builder.productDetails.oneTimeOffer().offerToken;
                                                }
                                                if (builder.productDetails == null) {
                                                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                                                }
                                                if (builder.offerToken == null) {
                                                    throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                                                }

                                                // The purchase flow is built from a single
                                                // product-params entry, copied into a mutable
                                                // ArrayList for the builder.
                                                ReadOnlyList productDetailsParamsList = ListUtils.singletonList(new PurchaseFlowParams.ProductParams(builder));

                                                PurchaseFlowParams.Builder flowBuilder = new PurchaseFlowParams.Builder();
                                                flowBuilder.productParamsList = new ArrayList(productDetailsParamsList);
                                                PurchaseFlowParams billingFlowParams = flowBuilder.build();
                                                Activity_ShortReel_AppPremium activity = Activity_ShortReel_AppPremium.this;
                                                // Only starts the flow; the outcome arrives later in
                                                // onPurchasesUpdated through the listener given to
                                                // the client.
                                                activity.billingClient.launchPurchaseFlow(activity, billingFlowParams);

                                            }
                                        });



                                        // Restore launches exactly the same purchase flow as buy.
                                        // The two differ only in how onPurchasesUpdated handles
                                        // the result, where code 7 takes the restore branch.
                                        btn_restore.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {

                                                PurchaseFlowParams.ProductParams.Builder builder = new PurchaseFlowParams.ProductParams.Builder();
                                                builder.productDetails = productDetails;
                                                if (builder.productDetails.oneTimeOffer() != null) {
                                                    Objects.requireNonNull(builder.productDetails.oneTimeOffer());
                                                    builder.offerToken = builder.productDetails.oneTimeOffer().offerToken;
                                                }
                                                if (builder.productDetails == null) {
                                                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                                                }
                                                if (builder.offerToken == null) {
                                                    throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                                                }

                                                ReadOnlyList productDetailsParamsList = ListUtils.singletonList(new PurchaseFlowParams.ProductParams(builder));

                                                PurchaseFlowParams.Builder flowBuilder = new PurchaseFlowParams.Builder();
                                                flowBuilder.productParamsList = new ArrayList(productDetailsParamsList);
                                                PurchaseFlowParams billingFlowParams = flowBuilder.build();
                                                Activity_ShortReel_AppPremium activity = Activity_ShortReel_AppPremium.this;
                                                activity.billingClient.launchPurchaseFlow(activity, billingFlowParams);
                                            }
                                        });
                                    }
                                }
                            }

                        }
                    };

                    // Safe cast because billingClient was assigned from gps in onCreate.
                    PlayBillingClient playBillingClient = (PlayBillingClient) billingClient;

                    // When the client is not ready, the failure is logged and the listener gets an
                    // empty list, so no handlers are installed.
                    if (!playBillingClient.isReady()) {
                        BillingLogger logger = playBillingClient.logger;
                        BillingResult result = b.i;

                        logger.logFailure(BillingLogEvents.failure(2, 7, result));

                        productDetailsListener.onProductDetailsResponse(result, new ArrayList());

                    } else if (playBillingClient.supportsProductDetails) {
                        // executeAsync receives the query task, a 30000 ms value, a timeout
                        // callback and the result handler. A null return is handled by passing
                        // failureResult() and an empty list to the listener.
                        if (playBillingClient.executeAsync(new ProductQueryTask(playBillingClient, queryProductDetailsParams, productDetailsListener), 30000L, new ProductQueryTimeout(playBillingClient, 0, productDetailsListener), playBillingClient.resultHandler()) == null) {
                            BillingResult result = playBillingClient.failureResult();
                            playBillingClient.logger.logFailure(BillingLogEvents.failure(25, 7, result));

                            productDetailsListener.onProductDetailsResponse(result, new ArrayList());
                        }
                    } else {
                        int logLevel = BillingLog.logLevel;
                        Log.isLoggable("BillingClient", 5);
                        BillingLogger logger = playBillingClient.logger;
                        BillingResult result = b.n;

                        logger.logFailure(BillingLogEvents.failure(20, 7, result));

                        productDetailsListener.onProductDetailsResponse(result, new ArrayList());
                    }


                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        };
        // A client that is already ready is reused, and the setup listener is called
        // synchronously.
        if (gps.isReady()) {
            BillingLog.debug("BillingClient", "Service connection is valid. No need to re-initialize.");
            BillingLogger logger = gps.logger;
            BillingResult result = b.h;
            logger.logSuccess(BillingLogEvents.success(6));
            onBillingClientSetupFinishedListener.onBillingSetupFinished(result);
        } else {
            // Stays 1 only if the first resolved service has no serviceInfo. It becomes 41 when no
            // service resolves, 40 when the package or name does not match, and 39 when
            // bindService returns false.
            int errorCode = 1;
            // In states 1 and 3 no binding is attempted; each reports its own failure result
            // straight to the setup listener.
            if (gps.connectionState == 1) {
                int logLevel = BillingLog.logLevel;
                Log.isLoggable("BillingClient", 5);
                BillingLogger logger = gps.logger;
                BillingResult result = b.d;
                logger.logFailure(BillingLogEvents.failure(37, 6, result));
                onBillingClientSetupFinishedListener.onBillingSetupFinished(result);
            } else {
                if (gps.connectionState == 3) {
                    int logLevel = BillingLog.logLevel;
                    Log.isLoggable("BillingClient", 5);
                    BillingLogger logger = gps.logger;
                    BillingResult result = b.i;
                    logger.logFailure(BillingLogEvents.failure(38, 6, result));
                    onBillingClientSetupFinishedListener.onBillingSetupFinished(result);
                } else {

                    // Bind directly to the Play Store billing service
                    gps.connectionState = 1;
                    BillingLog.debug("BillingClient", "Starting in-app billing setup.");
                    gps.serviceConnection = new BillingServiceConnection(gps, onBillingClientSetupFinishedListener);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    // Resolves the bind intent only within com.android.vending, and only the first
                    // match is used.
                    List<ResolveInfo> queryIntentServices = gps.context.getPackageManager().queryIntentServices(intent, 0);
                    boolean bound = false;
                    if (queryIntentServices == null || queryIntentServices.isEmpty()) {
                        errorCode = 41;
                    } else {
                        ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String serviceName = serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && serviceName != null) {
                                ComponentName componentName = new ComponentName(packageName, serviceName);
                                Intent intent2 = new Intent(intent);
                                intent2.setComponent(componentName);
                                intent2.putExtra("playBillingLibraryVersion", gps.libraryVersion);
                                // When bindService succeeds, the setup result arrives later
                                // through the BillingServiceConnection that holds the listener.
                                if (gps.context.bindService(intent2, gps.serviceConnection, 1)) {
                                    BillingLog.debug("BillingClient", "Service was bonded successfully.");
                                    bound = true;
                                } else {
                                    Log.isLoggable("BillingClient", 5);
                                    errorCode = 39;
                                }
                            } else {
                                Log.isLoggable("BillingClient", 5);
                                errorCode = 40;
                            }
                        }
                    }
                    // Any bind failure resets the state to 0 so a later attempt can bind again,
                    // and reports b.c with the collected error code.
                    if (!bound) {
                        gps.connectionState = 0;
                        BillingLog.debug("BillingClient", "Billing service unavailable on device.");
                        BillingLogger logger = gps.logger;
                        BillingResult result = b.c;
                        logger.logFailure(BillingLogEvents.failure(errorCode, 6, result));
                        onBillingClientSetupFinishedListener.onBillingSetupFinished(result);
                    }
                }
            }
        }

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through onBackPressed, which also calls finish().
                onBackPressed();

            }
        });


    }

    /**
     * Routes a purchase by the purchaseState field of its JSON: any value other than 4, including
     * a missing field that defaults to 1, takes the acknowledge path, and 4 takes the consume
     * path.
     */
    public void handlePurchase(Purchase purchase) {
        // A purchase state of 4 marks a pending purchase; it goes down the consume path
        int i = (purchase.c.optInt("purchaseState", 1) != 4) ? 1 : 2;

        JSONObject json = purchase.c;
        if (i == 1) {
            // acknowledged defaults to true, so a purchase without that field is neither
            // acknowledged nor unlocked here.
            if (!json.optBoolean("acknowledged", true)) {
                // The token comes from "token", falling back to "purchaseToken". When both are
                // absent, optString returns an empty string, which the TextUtils.isEmpty branch
                // below rejects.
                String purchaseToken = json.optString("token", json.optString("purchaseToken"));
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                AcknowledgeParams acknowledgePurchaseParams = new AcknowledgeParams();
                acknowledgePurchaseParams.purchaseToken = purchaseToken;
                AcknowledgeListener onAcknowledgePurchaseResponseListener = new AcknowledgeListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Only a result with code 0 unlocks; a null result or any other code
                        // returns without changes.
                        if (billingResult == null || billingResult.a != 0) {
                            return;
                        }
                        Toast.makeText(Activity_ShortReel_AppPremium.this, "InApp Purchase Successfully....", Toast.LENGTH_SHORT).show();

                        // Storing false here is what makes this class and the intro screen, which
                        // read the key with a default of true, stop showing ads.
                        pref.edit().putBoolean(AppConstants.isActive_Ads, false).apply();

                        AdConfig.SaveAppOpenPref("" , Activity_ShortReel_AppPremium.this);
                        Intent intent = new Intent(Activity_ShortReel_AppPremium.this, Activity_ShortReel_MainMenu.class);
                        // CLEAR_TOP removes activities above an existing main menu instance in the
                        // task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                };

                PlayBillingClient playBillingClient = (PlayBillingClient) billingClient;
                // Each synchronous failure branch sets ackResult and falls through to the listener
                // call at the end. Only a successful schedule returns early, leaving the response
                // to the async task.
                BillingResult ackResult;
                if (!playBillingClient.isReady()) {
                    BillingLogger logger = playBillingClient.logger;
                    ackResult = b.i;
                    logger.logFailure(BillingLogEvents.failure(2, 3, ackResult));
                } else if (TextUtils.isEmpty(acknowledgePurchaseParams.purchaseToken)) {
                    int logLevel = BillingLog.logLevel;
                    Log.isLoggable("BillingClient", 5);
                    BillingLogger logger = playBillingClient.logger;
                    ackResult = b.f;
                    logger.logFailure(BillingLogEvents.failure(26, 3, ackResult));
                } else if (!playBillingClient.supportsAcknowledge) {
                    BillingLogger logger = playBillingClient.logger;
                    ackResult = b.b;
                    logger.logFailure(BillingLogEvents.failure(27, 3, ackResult));
                } else {
                    if (playBillingClient.executeAsync(new AcknowledgeTask(playBillingClient, acknowledgePurchaseParams, onAcknowledgePurchaseResponseListener), 30000L, new AcknowledgeTimeout(playBillingClient, 0, onAcknowledgePurchaseResponseListener), playBillingClient.resultHandler()) == null) {
                        ackResult = playBillingClient.failureResult();
                        BillingLogger logger = playBillingClient.logger;
                        logger.logFailure(BillingLogEvents.failure(25, 3, ackResult));
                    } else {
                        return;
                    }
                }
                // Synchronous failures reach the listener here, and its non-zero check means no
                // unlock happens for them.
                onAcknowledgePurchaseResponseListener.onAcknowledgePurchaseResponse(ackResult);
            }
        } else {
            // Same token lookup as the acknowledge path, so missing tokens yield an empty string
            // rather than null.
            String consumeToken = json.optString("token", json.optString("purchaseToken"));
            if (consumeToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            ConsumeRequest consumeParams = new ConsumeRequest();
            consumeParams.purchaseToken = consumeToken;
            ConsumeListener consumeListener = new ConsumeListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // The consume result is otherwise ignored; getClass only throws if
                    // billingResult is null.
                    billingResult.getClass();
                }
            };

            PlayBillingClient playBillingClient = (PlayBillingClient) billingClient;
            // When the client is not ready, the listener is told at once and nothing is scheduled.
            if (!playBillingClient.isReady()) {
                BillingLogger logger = playBillingClient.logger;
                BillingResult result = b.i;
                logger.logFailure(BillingLogEvents.failure(2, 4, result));
                consumeListener.onConsumeResponse(result, consumeParams.purchaseToken);
                return;
            }
            // Consumption is scheduled with the same 30000 ms value; a null return is reported as
            // failureResult() to the listener.
            if (playBillingClient.executeAsync(new ConsumeTask(playBillingClient, consumeParams, consumeListener), 30000L, new ConsumeTimeout(playBillingClient, consumeParams, consumeListener), playBillingClient.resultHandler()) == null) {
                BillingResult result = playBillingClient.failureResult();
                playBillingClient.logger.logFailure(BillingLogEvents.failure(25, 4, result));
                consumeListener.onConsumeResponse(result, consumeParams.purchaseToken);
            }

        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A code of 0 with a non-null list handles each purchase; code 1 is ignored; code 7
        // unlocks exactly like a successful acknowledgement; every other code is dropped.
        int i = billingResult.a;
        if (i != 0) {
            if (i == 1) {
            } else if (i == 7) {

                Toast.makeText(Activity_ShortReel_AppPremium.this, "InApp Restore Successfully....", Toast.LENGTH_SHORT).show();

                pref.edit().putBoolean(AppConstants.isActive_Ads, false).apply();

                AdConfig.SaveAppOpenPref("" , Activity_ShortReel_AppPremium.this);
                    Intent intent = new Intent(Activity_ShortReel_AppPremium.this, Activity_ShortReel_MainMenu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
            }
        } else if (purchases != null) {
            Iterator<Purchase> it = purchases.iterator();
            while (it.hasNext()) {
                handlePurchase(it.next());
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
