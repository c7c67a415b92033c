/*
 * Opens an EPUB zip and, during construction, follows META-INF/container.xml to the package file.
 * It parses that file with OpfParser and keeps the result. title, creator and publisher simply
 * delegate to the stored parser and yield null when no package file was found. coverImage resolves
 * the cover page path against the package directory, parses that page for its img src, and
 * resolves the src against the page's own directory. The caller owns the open zip and must call
 * close.
 */
package com.melveto.epub

import java.io.IOException
import java.io.InputStream
import java.util.StringTokenizer
import java.util.zip.ZipFile

class EpubZipReader @Throws(IOException::class) constructor(filePath: String?) {
    private val zip: ZipFile = ZipFile(filePath)
    private var rootfile: String? = null
    private var rootPath: String? = null
    private var opfParser: OpfParser? = null
    /**
     * Each read opens a new entry stream, or returns null when the archive has no container.xml.
     */
    private val container: InputStream?
        private get() {
            val name = "META-INF/container.xml"
            val entry = zip.getEntry(name)
            return if (entry == null) null else zip.getInputStream(entry)
        }

    @Throws(IOException::class)
    fun close() {
        zip.close()
    }

    @Throws(IOException::class)
    fun readFile(file: String?): InputStream? {
        val entry = zip.getEntry(file)
        return if (entry == null) null else zip.getInputStream(entry)
    }

    private fun readOpf() {
        val container = container
        if (container != null) {
            // use closes each entry stream once its parser has consumed it.
            val containerParser = container.use { ContainerParser(it) }
            rootfile = containerParser.rootfile
            if (rootfile == null) return
            val pos = rootfile!!.lastIndexOf('/')
            // A rootfile with no slash leaves rootPath null, and later paths then resolve against
            // the archive root.
            if (pos != -1) rootPath = rootfile!!.substring(0, pos)
            val opf = readFile(rootfile)
            if (opf == null) return
            opfParser = opf.use { OpfParser(it) }
        }
    }

    private fun stripDir(dir: String?, stack: ArrayList<String>) {
        val st = StringTokenizer(dir ?: "", "/")
        while (st.hasMoreTokens()) {
            val path = st.nextToken()
            stack.add(path)
        }
    }

    // Resolves a relative path against a parent directory, handling "." and ".." segments
    private fun matchParent(parent: String?, path: String): String? {
        var result = ""
        val pstack = ArrayList<String>()
        stripDir(parent, pstack)
        val cstack = ArrayList<String>()
        stripDir(path, cstack)
        for (i in cstack.indices) {
            val child = cstack[i]
            if (child == ".") continue
            if (child == "..") {
                if (pstack.size > 0) pstack.removeAt(pstack.size - 1) else pstack.add(child)
            } else {
                if (pstack.size > i) {
                    val parentChild = pstack[i]
                    if (parentChild != child) pstack.add(child)
                } else {
                    pstack.add(child)
                }
            }
        }
        for (i in pstack.indices) {
            result += pstack[i]
            if (i < pstack.size - 1) result += "/"
        }
        return result
    }

    @get:Throws(IOException::class)
    val title: String?
        get() = if (opfParser == null) null else opfParser!!.title

    @get:Throws(IOException::class)
    val creator: String?
        get() = if (opfParser == null) null else opfParser!!.creator

    @get:Throws(IOException::class)
    val publisher: String?
        get() = if (opfParser == null) null else opfParser!!.publisher

    @get:Throws(IOException::class)
    val coverImage: String?
        get() {
            if (opfParser == null) return null
            val coverhtml = opfParser!!.coverImage
            if (coverhtml != null) {
                var binaryFilePath = matchParent(rootPath, coverhtml)
                // A cover page path absent from the archive yields no cover.
                val ins = readFile(binaryFilePath) ?: return null
                val cxp = ins.use { CoverXhtmlParser(it) }
                val str_img = cxp.coverImage
                if (str_img != null) {
                    // matchParent always returns a String here, so the assertion holds. Cutting at
                    // the last slash leaves the page's directory, which relative img paths are
                    // resolved against.
                    val pos = binaryFilePath!!.lastIndexOf('/')
                    if (pos != -1) binaryFilePath = binaryFilePath.substring(0, pos)
                    return matchParent(binaryFilePath, str_img)
                }
            }
            return null
        }

    /**
     * This block sits after every property initializer and runs after them. If it came earlier,
     * the later "= null" initializers would wipe what readOpf stored. On any failure the zip is
     * closed before the error is rethrown, since the caller never receives an instance it could
     * close.
     */
    init {
        try {
            readOpf()
        } catch (e: Throwable) {
            zip.close()
            throw e
        }
    }
}
