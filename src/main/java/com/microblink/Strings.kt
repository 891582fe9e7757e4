/*
 * Runs a block only on a non-null, non-empty string and returns its result, or null otherwise.
 */
package com.microblink

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
internal inline fun <R> String?.takeIfNotNullOrEmpty(executionBlock: (String) -> R): R? {
    contract { callsInPlace(executionBlock, kotlin.contracts.InvocationKind.AT_MOST_ONCE) }
    return this?.takeIf { it.isNotEmpty() }?.let(executionBlock)
}
