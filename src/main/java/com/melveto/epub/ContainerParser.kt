/*
 * Pulls the full-path attribute of the first rootfile element under /container/rootfiles from an
 * XML stream, using XPathReader. Both constructors swallow every exception, so a parse failure
 * leaves rootfile null and isWellFormedXml false rather than throwing. The flag becomes true only
 * when the attribute is present.
 */
package com.melveto.epub

import com.telvetro.openoz.xml.XPathReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import javax.xml.xpath.XPathConstants
import org.w3c.dom.Node

class ContainerParser {
    var rootfile: String? = null
    var isWellFormedXml = false

    constructor(buffer: ByteArray?) {
        try {
            val ins: InputStream = ByteArrayInputStream(buffer)
            parseXml(ins)
        } catch (e: Exception) {
            isWellFormedXml = false
        }
    }

    constructor(ins: InputStream) {
        try {
            parseXml(ins)
        } catch (e: Exception) {
            isWellFormedXml = false
        }
    }

    @Throws(IOException::class)
    private fun parseXml(ins: InputStream) {
        val reader = XPathReader(ins)
        // If no rootfile node exists, casting the null result to Node throws, and the constructor
        // catch turns that into isWellFormedXml staying false.
        val node = reader.read("/container/rootfiles/rootfile", XPathConstants.NODE) as Node
        val attributes = node.attributes
        val fullpath = attributes.getNamedItem("full-path")
        if (fullpath != null) {
            rootfile = fullpath.textContent
            isWellFormedXml = true
        }
    }
}
