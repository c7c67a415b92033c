/*
 * Reads a package XML document in three XPath passes. First it takes dc:title, dc:creator and
 * dc:publisher from the metadata children. Next it takes the idref of the first spine itemref.
 * Last, it looks up the manifest item with that id and stores its href in coverImage.
 * isWellFormedXml turns true only when that href is found. The constructors swallow every
 * exception, so fields filled before a failure keep their values.
 */
package com.melveto.epub

import com.telvetro.openoz.xml.XPathReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import javax.xml.xpath.XPathConstants
import org.w3c.dom.NamedNodeMap
import org.w3c.dom.Node

class OpfParser {
    var title: String? = null
    var creator: String? = null
    var publisher: String? = null
    var coverImage: String? = null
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
        // A missing metadata, spine or manifest node makes this cast throw, which ends parsing at
        // that point.
        var node = reader.read("/package/metadata", XPathConstants.NODE) as Node
        var list = node.childNodes
        var i = 0
        val count = list.length
        while (i < count) {
            node = list.item(i)
            // Names must match exactly, including the dc: prefix. If an element repeats, the last
            // occurrence overwrites the earlier ones.
            when (node.nodeName) {
                "dc:title" -> title = node.textContent
                "dc:creator" -> creator = node.textContent
                "dc:publisher" -> publisher = node.textContent
            }
            i++
        }
        var id: String? = null
        node = reader.read("/package/spine", XPathConstants.NODE) as Node
        list = node.childNodes
        var spineTags: Node?
        i = 0
        val spineCount = list.length
        while (i < spineCount) {
            spineTags = list.item(i)
            if (spineTags.nodeName == "itemref") {
                val ref = spineTags.attributes.getNamedItem("idref")
                // An itemref without idref makes this call throw, leaving the metadata fields set
                // and the flag false.
                id = ref.textContent
                break
            }
            i++
        }
        // A spine with no itemref stops here, with coverImage null and the flag false.
        if (id == null) return
        node = reader.read("/package/manifest", XPathConstants.NODE) as Node
        list = node.childNodes
        var attributes: NamedNodeMap
        var idref: Node?
        var href: Node?
        i = 0
        val manifestCount = list.length
        while (i < manifestCount) {
            spineTags = list.item(i)
            if (spineTags.nodeName == "item") {
                attributes = spineTags.attributes
                idref = attributes.getNamedItem("id")
                href = attributes.getNamedItem("href")
                // Only the first item whose id matches is considered. If that item has no href,
                // the loop still stops, so coverImage stays null.
                if (idref != null && idref.textContent == id) {
                    if (href != null) {
                        coverImage = href.textContent
                        isWellFormedXml = true
                    }
                    break
                }
            }
            i++
        }
    }
}
