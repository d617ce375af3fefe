/*
 * Forwards each LiveData change to a plain Kotlin function, and hashes by the same delegate that
 * equals compares.
 */
package com.dalrinia.vpn.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 将 Kotlin 函数适配为 LiveData 的 Observer，按所包装的函数判等
 */
internal class ObserverAdapter<T>(
    private val observer: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = observer

    override fun onChanged(value: T) {
        observer(value)
    }

    override fun equals(other: Any?): Boolean {
        // Other types never match, even if they wrap the same function.
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
