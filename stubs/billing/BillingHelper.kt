/*
 * Stand-in for the store billing SDK (com.selvinor.lib.billing). Nothing is ever bought here: when
 * init queries the orders, the answer is a successful query with no purchases (unpaid). Only a
 * test's own call to setPurchasedForTest makes a product count as bought.
 */
package billing

import android.app.Activity
import com.selvinor.lib.billing.base.info.BillingEasyResult
import com.selvinor.lib.billing.base.info.PurchaseInfo
import com.selvinor.lib.billing.base.listener.BillingEasyListener

object BillingHelper {
    private var debug = false
    private val products = LinkedHashMap<String, String>()
    private val listeners = ArrayList<BillingEasyListener>()
    private val purchased = LinkedHashSet<String>()

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    /** type: the store's product type, such as "inapp-non-consumable"; code: the product id. */
    @JvmStatic
    fun addProductConfig(type: String, code: String) {
        products[code] = type
    }

    @JvmStatic
    fun addListener(listener: BillingEasyListener) {
        listeners.add(listener)
    }

    /** Connects and queries the orders of the configured products. */
    @JvmStatic
    fun init(activity: Activity) {
        val orders = purchased.filter { it in products }
            .map { PurchaseInfo(listOf(PurchaseInfo.ProductInfo(it))) }
        listeners.forEach { it.onQueryOrder(BillingEasyResult(true), orders) }
    }

    /** For tests only: the product counts as bought from the next query on. */
    @JvmStatic
    fun setPurchasedForTest(code: String) {
        purchased.add(code)
    }
}
