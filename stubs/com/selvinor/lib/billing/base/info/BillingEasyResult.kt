/*
 * Stand-in for the billing library's result type (com.selvinor.lib.billing). See billing.BillingHelper.
 */
package com.selvinor.lib.billing.base.info

class BillingEasyResult(val isSuccess: Boolean)
