/*
 * Matches only attribute nodes whose nodeName equals the argument; an element or text node with
 * that name returns false.
 */
package com.melveto.hyoyeon.job

import org.w3c.dom.Node

private class RowDtoAttributeNameMatcher(
    private val att: Node
) : Function1<String, Boolean> {
    override fun invoke(attributeName: String): Boolean {
        return att.nodeType == Node.ATTRIBUTE_NODE && attributeName == att.nodeName
    }
}
