/*
 * Parses an XHTML document with a DOM builder that has external entity and DTD loading switched
 * off. It then finds the first img element inside body and keeps its src value in coverImage. It
 * searches the body's children in document order, checking each child and then, through
 * findImgTag, that child's descendants depth-first. Both constructors catch everything. As a
 * result, malformed input leaves isWellFormedXml false, and a well-formed page without an img
 * leaves only coverImage null.
 */
package com.melveto.epub

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.w3c.dom.Document
import org.w3c.dom.Node
import org.xml.sax.SAXException

class CoverXhtmlParser {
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
        try {
            // A missing factory or builder makes createDocument return null, and the flag then
            // stays false.
            val doc = createDocument(ins) ?: return
            // The flag marks only a successful parse. It is set before searching, so it is true
            // even when no img or src turns up.
            isWellFormedXml = true
            var body: Node? = null
            val nodes = doc.getElementsByTagName("body")
            // The list already holds only elements named body, so the first item normally matches
            // and ends the loop. body is reset to null only when the name check fails.
            for (i in 0 until nodes.length) {
                body = nodes.item(i)
                if (body!!.nodeName == "body") break
                body = null
            }
            if (body == null) return
            val childNodes = body.childNodes
            var i = 0
            val nodeCount = childNodes.length
            var node: Node
            var imgNode: Node? = null
            // The first match wins. With body children p(img A) and img B, A is returned, because
            // p is searched before B is reached.
            while (i < nodeCount) {
                node = childNodes.item(i)
                if (node.nodeName == "img") {
                    imgNode = node
                    break
                }
                if (node.hasChildNodes()) {
                    val found = findImgTag(node)
                    if (found != null) {
                        imgNode = found
                        break
                    }
                }
                ++i
            }
            if (imgNode != null) {
                val attributes = imgNode.attributes
                val src = attributes.getNamedItem("src")
                // An img without a src attribute leaves coverImage null.
                if (src != null) {
                    coverImage = src.textContent
                }
            }
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {
            throw IOException(e.message)
        }
    }

    // Depth-first search for the first <img> below the given node
    private fun findImgTag(parent: Node): Node? {
        val nodes = parent.childNodes
        val nodeCount = nodes.length
        var node: Node?
        for (i in 0 until nodeCount) {
            node = nodes.item(i)
            // Items are null-checked here because the DOM item call returns null for an
            // out-of-range index.
            if (node != null) {
                if (node.nodeName == "img") {
                    return node
                }
                if (node.hasChildNodes()) {
                    val found = findImgTag(node)
                    if (found != null) {
                        return found
                    }
                }
            }
        }
        return null
    }

    @Throws(IOException::class, SAXException::class, ParserConfigurationException::class)
    private fun createDocument(stream: InputStream?): Document? {
        val documentBuilderFactory = DocumentBuilderFactory.newInstance()
        if (documentBuilderFactory != null) {
            // Keep book content from pulling in external entities or DTDs; skip features the parser lacks
            for (feature in EXTERNAL_ENTITY_FEATURES) {
                try {
                    documentBuilderFactory.setFeature(feature, false)
                } catch (e: ParserConfigurationException) {
                }
            }
        }
        val documentBuilder = documentBuilderFactory?.newDocumentBuilder()
        return documentBuilder?.parse(stream)
    }

    private companion object {
        private val EXTERNAL_ENTITY_FEATURES = arrayOf(
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        )
    }
}
