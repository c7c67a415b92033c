/*
 * A null node never matches; otherwise this is a case-sensitive String equality check against
 * nodeName.
 */
package com.melveto.hyoyeon.job

import org.w3c.dom.Node

private class ErrorNodeNameMatcher(
    private val node: Node?
) : Function1<String, Boolean> {
    override fun invoke(nodeName: String): Boolean {
        return node != null && nodeName == node.nodeName
    }
}
