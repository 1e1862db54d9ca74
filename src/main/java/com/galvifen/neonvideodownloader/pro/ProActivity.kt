/*
 * Shows the pro upgrade screen. It builds an UpgradeHelper and wires the four buttons to
 * subscribe, buy or restore through it. Once the helper reports loaded products, it fills the
 * button labels with their prices. The helper's listener is the only caller of showDetails, so the
 * labels keep their layout text until products arrive.
 */
package com.galvifen.neonvideodownloader.pro

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.Log
import android.widget.TextView
import com.galvifen.neonvideodownloader.BaseActivity
import com.galvifen.neonvideodownloader.databinding.ActivityProBinding

class ProActivity : BaseActivity() {

    private lateinit var binding: ActivityProBinding
    private lateinit var upgradeHelper: UpgradeHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        upgradeHelper = UpgradeHelper(this).apply {
            // The callback runs from the helper's subscription-listing response, after the fetched
            // details are added to its list, so getProduct can find them here.
            onProductsLoadedListener = { showDetails() }
        }

        binding.buyMonthly.setOnClickListener { upgradeHelper.subscribe(this, "neon_pro_monthly") }
        binding.buyYearly.setOnClickListener { upgradeHelper.subscribe(this, "neon_pro_yearly") }
        binding.buyLifetime.setOnClickListener { upgradeHelper.purchase(this, "neon_pro_lifetime") }
        binding.restore.setOnClickListener { upgradeHelper.restore() }
    }

    private fun showDetails() {
        val monthlyProduct = upgradeHelper.getProduct("neon_pro_monthly")
        val yearlyProduct = upgradeHelper.getProduct("neon_pro_yearly")
        val permanentProduct = upgradeHelper.getProduct("neon_pro_lifetime")

        Log.d(TAG, "MONTHLY_SKU: ${monthlyProduct?.productId}")

        if (monthlyProduct != null) {
            // The label joins the regular price and then the introductory price. For example, with
            // priceText "$4.99" the span covers indices 0 to 5 of the joined string.
            binding.buyMonthly.setText("${monthlyProduct.priceText} ${monthlyProduct.introductoryPriceText}", TextView.BufferType.SPANNABLE)
            val str = SpannableString.valueOf(binding.buyMonthly.text)
            str.setSpan(StrikethroughSpan(), 0, monthlyProduct.priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.buyYearly.text = yearlyProduct?.priceLong.toString()
        binding.buyLifetime.text = permanentProduct?.priceLong.toString()
    }


    companion object {
        const val TAG = "ProActivity"
    }
}
