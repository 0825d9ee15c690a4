/*
 * Resolves an index to its list item and returns the given key function's result for it.
 */
package com.garletix.android.ui

import com.garletix.android.data.model.MessageSummary

internal class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<MessageSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
