/*
 * Stand-in for the billing library's listener (com.selvinor.lib.billing). See billing.BillingHelper.
 */
package com.selvinor.lib.billing.base.listener

import com.selvinor.lib.billing.base.info.BillingEasyResult
import com.selvinor.lib.billing.base.info.PurchaseInfo

interface BillingEasyListener {
    fun onPurchases(result: BillingEasyResult, purchaseInfoList: List<PurchaseInfo>)

    fun onQueryOrder(result: BillingEasyResult, purchaseInfoList: List<PurchaseInfo>)
}
