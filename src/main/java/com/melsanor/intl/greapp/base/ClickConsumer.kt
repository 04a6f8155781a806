/*
 * Wraps a Kotlin lambda as an RxJava Consumer, so click handlers can be passed as plain lambdas.
 */
package com.melsanor.intl.greapp.base

import io.reactivex.functions.Consumer

internal class ClickConsumer(private val function: (any: Any) -> Unit) : Consumer<Any> {
    override fun accept(any: Any) {
        function(any)
    }
}
