/*
 * The Result subclass that carries a successful call's value of type T.
 */
package com.welbemex.beacon.common.http

class Success<T>(val value: T) : Result<T>()
