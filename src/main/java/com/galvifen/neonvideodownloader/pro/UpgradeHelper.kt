/*
 * Wraps a billing library processor that this class also receives callbacks from. Construction
 * starts the processor and asks for subscription and one-time product listings, storing the
 * returned details in a shared list that getProduct searches by id. Purchase, subscription and
 * restore requests pass straight to the processor. Its purchase and restore callbacks recompute
 * pro status from the three product ids, persist it in settings and, when hosted by ProActivity,
 * show a thank-you dialog that leads to MainActivity. The listing requests go out only when
 * billingReady is set, which happens in onBillingInitialized.
 */
package com.galvifen.neonvideodownloader.pro

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.anjlab.android.iab.v3.SkuDetails
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galvifen.neonvideodownloader.MainActivity
import com.galvifen.neonvideodownloader.R
import com.galvifen.neonvideodownloader.settings.SettingsManager
import com.galvifen.neonvideodownloader.utils.UiUtils

class UpgradeHelper(val context: Context) : BillingProcessor.IBillingHandler {

    private val billingProcessor: BillingProcessor = BillingProcessor.newBillingProcessor(
        context,
        context.getString(R.string.billing_license_key),
        this
    )
    /**
     * Holds details from both listing requests. Entries are only appended, so repeated responses
     * can add duplicates, and getProduct returns the first match.
     */
    private val purchases = ArrayList<SkuDetails>()
    private var billingReady: Boolean = false
    private val settings = SettingsManager(context)
    /**
     * Invoked after the subscription details arrive, not after the lifetime item's details.
     */
    var onProductsLoadedListener: (() -> Unit)? = null

    init {
        billingProcessor.initialize()
        initialize()
    }

    private fun initialize() {

        // Subscriptions and the one-time item use separate listing calls, so only the two
        // subscription ids go in this list.
        val proSkus = ArrayList<String>().apply {
            add(MONTHLY_SKU)
            add(YEARLY_SKU)
        }

        if (billingReady) {
            billingProcessor.getSubscriptionsListingDetailsAsync(proSkus, object :
                BillingProcessor.ISkuDetailsResponseListener {
                override fun onSkuDetailsResponse(products: List<SkuDetails>?) {
                    if (products != null) {
                        Log.d(TAG, "PRODUCTS_SIZE: ${products.size}")
                        purchases.addAll(products)
                        Log.d(TAG, "PURCHASES_SIZE: ${purchases.size}")
                        onProductsLoadedListener?.invoke()
                    }
                }

                override fun onSkuDetailsError(error: String?) {
                    UiUtils.showFailedToast(context, error)
                }
            })

            billingProcessor.getPurchaseListingDetailsAsync(LIFETIME_SKU,
                object : BillingProcessor.ISkuDetailsResponseListener {
                    override fun onSkuDetailsResponse(products: List<SkuDetails>?) {
                        // Only the first returned detail is kept, since a single id is requested.
                        if (!products.isNullOrEmpty()) {
                            purchases.add(products[0])
                        }
                    }

                    override fun onSkuDetailsError(error: String?) {
                        UiUtils.showFailedToast(context, error)
                    }
                })
        }
    }

    /**
     * Linear scan by productId. Returns null when the listing has not arrived or lacks the id.
     */
    fun getProduct(id: String): SkuDetails? {
        for (prod in purchases) {
            Log.d(TAG, "PRODUCT: ${prod.productId}")
            if (prod.productId == id) {
                return prod
            }
        }
        return null
    }

    fun subscribe(activity: Activity, subId: String) {
        billingProcessor.subscribe(activity, subId)
    }

    fun purchase(activity: Activity, prodId: String) {
        billingProcessor.purchase(activity, prodId)
    }

    /**
     * Reloads owned purchases and reports the outcome only by toast. It does not itself change the
     * saved pro flag.
     */
    fun restore() {
        billingProcessor.loadOwnedPurchasesFromGoogleAsync(object : BillingProcessor.IPurchasesResponseListener {
            override fun onPurchasesSuccess() {
                Toast.makeText(context, "Restored successfully", Toast.LENGTH_LONG).show()
            }

            override fun onPurchasesError() {
                UiUtils.showFailedToast(context, "No purchases found")
            }
        })
    }

    /**
     * Stores the current status whether true or false, so a lapsed subscription clears the flag.
     * The dialog needs an Activity context, hence the ProActivity check. It is not cancelable, so
     * the user leaves only through OK.
     */
    private fun savePro() {
        settings.setPro(isProActive())
        if (isProActive() && context is ProActivity) {
            MaterialAlertDialogBuilder(context).setTitle(R.string.thank_you_for_purchase)
                .setMessage(R.string.enjoy_pro_features)
                .setPositiveButton(R.string.ok) { _: DialogInterface, _: Int ->
                    context.startActivity(
                        Intent(
                            context,
                            MainActivity::class.java
                        )
                    )
                }.setCancelable(false).show()
        }
    }

    override fun onProductPurchased(productId: String, details: PurchaseInfo?) {
        savePro()
    }

    override fun onPurchaseHistoryRestored() {
        savePro()
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        UiUtils.showFailedToast(context, error?.cause)
    }

    override fun onBillingInitialized() {
        billingReady = true
    }

    /**
     * Appends the reason after the localized prefix with a space. The Later button just dismisses
     * the dialog.
     */
    fun showUpgradeNotice(reason: String) {
        MaterialAlertDialogBuilder(context).setTitle(R.string.neon_pro_feature)
            .setMessage(context.getString(R.string.upgrade_to_neon_pro_for) + " " + reason)
            .setPositiveButton(R.string.upgrade) { _, _ ->
                context.startActivity(
                    Intent(context, ProActivity::class.java)
                )
            }.setNegativeButton(R.string.later, null).show()
    }


    /**
     * Pro holds when any one of the lifetime purchase or the two subscriptions is active in the
     * processor's state.
     */
    private fun isProActive() = billingProcessor.isPurchased(LIFETIME_SKU) ||
            billingProcessor.isSubscribed(MONTHLY_SKU) ||
            billingProcessor.isSubscribed(YEARLY_SKU)

    companion object {
        const val TAG = "UpgradeHelper"

    }
}

const val MONTHLY_SKU = "neon_pro_monthly"
const val YEARLY_SKU = "neon_pro_yearly"
const val LIFETIME_SKU = "neon_pro_lifetime"
