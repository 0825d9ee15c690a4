/*
 * Returns the given content-type function's result for the item at a list index.
 */
package com.garletix.android.ui

import com.garletix.android.data.model.MessageSummary

internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<MessageSummary>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside the list throws IndexOutOfBoundsException.
        return contentType(items[index])
    }
}
