/*
 * Runs one-time in-app purchases through the Play Billing client and reports the results to the
 * game's JavaScript. initializeBillingClient builds the client with its purchase listener and
 * starts connecting. startPuchase then queries the product's details, and each returned product
 * launches the billing flow on the UI thread. Completed purchases arrive at the listener, and each
 * purchased, unacknowledged one is sent to the script as a success call on the game thread; launch
 * problems go back as a failure call. All state is static, so initializeBillingClient must run
 * before any purchase call.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.UnfetchedProduct;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class BillingManager {

    private static final String TAG = "BillingManager";

    /**
     * Activity used both to launch the billing flow and to post work to the UI thread; set only by
     * initializeBillingClient.
     */
    private static Activity s_activity;
    /**
     * Null until initializeBillingClient runs, so launchPurchaseFlow and queryProductDetails
     * depend on that call having happened first.
     */
    private static BillingClient billingClient;
    private static PurchasesUpdatedListener purchasesUpdatedListener;



    // 获取商品的offer
    private static String getOfferToken(ProductDetails productDetails) {
        // One-time products carry a single offer; subscriptions may have several, and only the
        // first is used. Null comes back when neither exists, and launchPurchaseFlow reports that
        // to the script as a failure.
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            return productDetails.getOneTimePurchaseOfferDetails().getOfferToken();
        } else if (productDetails.getSubscriptionOfferDetails() != null &&
                !productDetails.getSubscriptionOfferDetails().isEmpty()) {
            return productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
        }
        return null;
    }

    // 使用该方法处理未曾处理的购买
    private static void handlePurchases(List<Purchase> purchases) {
        // Purchases are handled one by one; procesOnePurchase ignores those not yet purchased or
        // already acknowledged.
        for (Purchase purchase : purchases) {
            procesOnePurchase(purchase);
        }
    }

    // 初始化
    public static void initializeBillingClient(Activity context) {

        // Stored before the client is built so later calls can launch flows and switch threads
        // with it.
        s_activity = context;

        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // 处理购买结果
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    // Only an OK result with a non-null list delivers purchases; a cancel is just
                    // logged, and any other code is logged as an error without telling the script.
                    handlePurchases(purchases);
                    Log.i(TAG, "处理新的购买交易或已完成的待处理交易");
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    Log.i(TAG, "User cancelled purchase");
                } else {
                    Log.e(TAG, "Purchase error: " + billingResult.getResponseCode());
                }
            }
        };

        // With pending one-time purchases enabled, a purchase can first arrive in a pending state,
        // which procesOnePurchase skips until it is PURCHASED.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .build();

        // Connecting is asynchronous, so until setup finishes isReady is false and
        // launchPurchaseFlow sends the retry failure.
        startConnection(); // 启动连接
    }

    /**
     * 发起购买
     * @param productDetails 商品信息
     */
    protected static void launchPurchaseFlow(ProductDetails productDetails) {

        // Checked before the thread switch, so a not-ready client fails at once on the calling
        // thread and the script gets a retry message.
        if(!billingClient.isReady()) {
            Log.e(TAG, "BillingClient is not ready");
            processPurchaseFail("Please retry it later");
            return;
        }

        // launchBillingFlow is called only on the main thread; from any other thread the method
        // reposts itself to the UI thread and repeats the readiness check there.
        if(Looper.getMainLooper().getThread() != Thread.currentThread()) {
            s_activity.runOnUiThread(() -> launchPurchaseFlow(productDetails));
            return;
        }
        Log.d(TAG, "BillingClient is ready");

        try {
            // A null token means the product has neither a one-time offer nor any subscription
            // offer.
            String offerToken = getOfferToken(productDetails);
            if (offerToken == null) {
                Log.e(TAG, "No valid offer token found");
                processPurchaseFail("Get product information failed");
                return;
            }

            // A one-element list, so each flow buys exactly one product.
            ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerToken)
                                    .build()
                    );

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setIsOfferPersonalized(true)
                    .build();

            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(s_activity, billingFlowParams);
            // Only the immediate launch result is logged; the purchase outcome arrives later in
            // purchasesUpdatedListener.
            Log.d(TAG, "BillingResult:" + billingResult.toString());
        } catch (Exception e) {
            // An exception here is only logged; the script receives no failure call in this case.
            Log.d(TAG, "Error launching billing flow", e);
        }
    }

    /**
     * 处理单笔购买：已购买且尚未确认时通知游戏层
     */
    private static void procesOnePurchase(Purchase purchase) {

        // Pending and other states are skipped, so only completed payments reach the script.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Only the first product ID is reported, which matches flows that buy a single
            // product.
            String productId = purchase.getProducts().get(0);
            Log.d(TAG, "procesOnePurchase: " + productId);

            // Purchases that are already acknowledged are skipped so they are not reported to the
            // script again.
            if(!purchase.isAcknowledged()) {
                String purchaseToken = purchase.getPurchaseToken();
                String signature = purchase.getSignature();
                String originalJson = purchase.getOriginalJson();
                String orderId = purchase.getOrderId();
                int qty = purchase.getQuantity();
                Log.d(TAG, "procesOnePurchase -- getOriginalJson:" + originalJson);

                // 发放奖励
                processPurchaseSuccess(productId, originalJson);
            }
        }
    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJs(String value) {
        // Null passes through, and String.format then writes the text null between the quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled. Example: a'b followed by a newline becomes a\'b\n as plain characters,
        // which stays inside a single-quoted JS literal.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    // 处理购买过程中的失败
    private static void processPurchaseFail(String msg) {

        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // msg is inserted without escapeJs, so it must hold no single quote, backslash or
                // line break; the callers here pass fixed messages.
                String jsCall = String.format("window.ZYPlatformApi.process_purchase_failed('%s')", msg);
                CocosJavascriptJavaBridge.evalString(jsCall);
                Log.d(TAG, "processPurchaseFail: " + msg);
            }
        });
    }

    // 处理购买成功的情况
    private static void processPurchaseSuccess(String productId, String transactionData) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // Both values are escaped because the transaction data is the purchase's raw JSON,
                // which could otherwise end the single-quoted literal early.
                String jsCall = String.format("window.ZYPlatformApi.process_purchase_success('%s', '%s')",
                        escapeJs(productId), escapeJs(transactionData));
                Log.d(TAG, "processPurchaseSuccess: " + jsCall);
                CocosJavascriptJavaBridge.evalString(jsCall);
                Log.d(TAG, "processPurchaseSuccess: " + productId);
            }
        });
    }

    /**
     * 查询商品详情（异步操作），查询成功后发起购买
     *
     * @param productId 商品id
     */
    protected static void queryProductDetails(String productId) {

        // Only one product is requested, as type INAPP, so this path never finds subscription
        // products.
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                //商品的商品类型是：inapp应用中商品
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()
                                )
                        )
                        .build();


        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                                 final QueryProductDetailsResult queryProductDetailsResult) {

                // On a non-OK result nothing is logged and the script is not told.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    //已成功获取到productDetailsList
                    List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                    // Each returned product starts its own flow; with one requested ID that means
                    // at most one launch.
                    for (ProductDetails productDetail: productDetailsList) {
                        Log.d(TAG, "查询成功 " + productDetail.toString());

                        launchPurchaseFlow(productDetail);
                    }

                    //获取productDetail失败的商品列表
                    List<UnfetchedProduct> unfetchedProducts = queryProductDetailsResult.getUnfetchedProductList();
                    // Products the query could not resolve are only logged; the script gets no
                    // failure call for them.
                    for (UnfetchedProduct unfetchedProduct: unfetchedProducts) {
                        Log.d(TAG, "未处理 " + unfetchedProduct.toString());
                    }

                }
            }
        };

        // 查询商品详情
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }

    /**
     * 启动连接
     */
    protected static void startConnection() {

        // The listener only logs; the readiness that launchPurchaseFlow checks is read from the
        // client itself.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                    //客户端已成功建立结算连接
                    Log.i(TAG, "Billing client 连接成功");

                } else {
                    //连接失败
                    Log.e(TAG, "Billing client 连接失败: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // enableAutoServiceReconnection 已由客户端自动重连；在此再次连接会与其循环往复
                Log.w(TAG, "Billing service disconnected");
            }
        });
    }

    // 启动购买流程：传商品的id
    public static void startPuchase(String productId) {
        // The purchase starts only after the asynchronous detail query returns, so this call
        // returns before any billing UI appears.
        queryProductDetails(productId);
    }

    /**
     * An instance method that ends the shared static client but leaves the field set, so later
     * purchase calls find isReady false.
     */
    public void destroy() {
        if(billingClient != null) {
            billingClient.endConnection();
        }
    }
}
