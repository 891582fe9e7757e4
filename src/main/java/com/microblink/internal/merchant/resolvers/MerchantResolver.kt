/*
 * Generic resolver contract; T is the merchant form an implementation returns.
 */
package com.microblink.internal.merchant.resolvers

/**
 * Resolves one merchant from one source; null when the source yields none.
 */
interface MerchantResolver<T> {
    fun resolveMerchant(): T?
}
