/*
 * Looks up one node by XPath; a null read result casts to null, while any non-Node result throws
 * ClassCastException.
 */
package com.melveto.hyoyeon.job

import com.telvetro.openoz.xml.XPathReader
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Node

private class ErrorNodeLookup(
    private val xpath: XPathReader
) : Function1<String, Node?> {
    override fun invoke(expression: String): Node? {
        return xpath.read(expression, XPathConstants.NODE) as Node?
    }
}
