/*
 * Sealed base for call outcomes; its subclasses must stay in this package and module.
 */
package com.welbemex.beacon.common.http

sealed class Result<T>
