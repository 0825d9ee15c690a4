/*
 * Key function that ignores its item and always returns null.
 */
package com.garletix.android.ui

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
