/*
 * Stand-in for the billing library's purchase record (com.selvinor.lib.billing). See billing.BillingHelper.
 */
package com.selvinor.lib.billing.base.info

class PurchaseInfo(val productList: List<ProductInfo>) {

    class ProductInfo(val code: String)

    fun isValid(): Boolean = true
}
