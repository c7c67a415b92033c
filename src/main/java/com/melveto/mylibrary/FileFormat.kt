/*
 * Translates between three encodings of a content file's kind: single-character type codes (the
 * FILE_TYPE_ strings), integer format codes, and file-name extensions. getFileFormat and
 * getPlayType turn a type code into a format code or a play category, and isEpub, isPdf and
 * isAudio classify a type code. getFileFormatByFileName relies on findExt to pull the extension
 * out of a path first. Type-code checks compare case-insensitively through a local equals lambda,
 * and every method returns 0, UNDEFINED, null or false for null or unrecognized input instead of
 * throwing.
 */
package com.melveto.mylibrary

/**
 * Data - fileFormat
 */
object FileFormat {
    /**
     * Returned by getFileFormatByFileName for a null path, a missing extension or an unknown
     * extension; getFileFormat returns the same 0 as a literal.
     */
    const val UNDEFINED = 0
    const val HSC = 1 //            .hsc
    const val HUL = 2 //            .hul
    const val ZIP = 3
    /**
     * EPB and ZIP both equal 3, so an int format code alone cannot separate them.
     */
    const val EPB = 3 //            .epb
    const val EPP = 4 //            .epp

    const val BPUB = 5 //           .bpub
    const val PPUB = 6 //           .ppub
    const val KPUB = 7 //           .kpub
    const val BPDF = 8 //           .bpdf
    const val PPDF = 9 //           .ppdf

    const val BAUD = 10 //          .baud
    const val PAUD = 11 //          .paud
    const val BZIP = 12 //          .zip
    const val AUD = 13 //   .aud

    const val EPUB = 14 //  .epub
    const val KPDF = 15 //  .kpdf

    // play types
    const val BOOK = 1
    /**
     * These are the play categories getPlayType returns, but it writes the numbers as literals, so
     * editing BOOK or AUDIO here does not change its results.
     */
    const val AUDIO = 2

    const val FILE_TYPE_BPUB = "A" //            spm file format
    const val FILE_TYPE_BZIP = "C" //            zip spm file format
    const val FILE_TYPE_BPDF = "B" //            pdf spm file format
    const val FILE_TYPE_BAUD = "D" //            audio spm file format
    const val FILE_TYPE_EPUB = "U" //            epub book file
    const val FILE_TYPE_KPUB = "9" //            kpub book file
    const val FILE_TYPE_EPB = "6" //            epub spm file format
    const val FILE_TYPE_KPDF = "F" //            pdf file

    /**
     * get play type
     * @params fileType (A B C D 9 6 F U file_type)
     * @return playType (0, 1, 2, 3)
     */
    fun getPlayType(fileType: String?): Int {
        val equals = { value: String ->
            value.equals(fileType, ignoreCase = true)
        }
        return if (fileType == null) {
            0
        } else if (equals(FILE_TYPE_BAUD)) {
            2
        } else if (equals(FILE_TYPE_BZIP)) {
            // Zip type "C" gets its own category 3, which has no named constant; every remaining
            // book or pdf type code falls to 1.
            3
        } else if (equals(FILE_TYPE_BPDF) || equals(FILE_TYPE_BPUB) || equals(FILE_TYPE_KPUB) || equals(FILE_TYPE_EPB) || equals(FILE_TYPE_KPDF) || equals(FILE_TYPE_EPUB)) {
            1
        } else {
            0
        }
    }

    /**
     * Maps a type code to its format constant written as a literal: "d" matches FILE_TYPE_BAUD
     * case-insensitively and returns 10 (BAUD), "6" returns 3, and an unknown code such as "X"
     * returns 0.
     */
    fun getFileFormat(fileType: String?): Int {
        val equals = { value: String -> value.equals(fileType, ignoreCase = true) }
        return if (fileType == null) {
            0
        } else if (equals(FILE_TYPE_BAUD)) {
            10
        } else if (equals(FILE_TYPE_BZIP)) {
            12
        } else if (equals(FILE_TYPE_BPDF)) {
            8
        } else if (equals(FILE_TYPE_BPUB)) {
            5
        } else if (equals(FILE_TYPE_KPUB)) {
            7
        } else if (equals(FILE_TYPE_EPB)) {
            3
        } else if (equals(FILE_TYPE_KPDF)) {
            15
        } else if (equals(FILE_TYPE_EPUB)) {
            14
        } else 0
    }

    /**
     * get Check epub type
     */
    fun isEpub(fileType: String?): Boolean {
        // True only for "A", "9", "6" and "U" in any case; the !equals(FILE_TYPE_KPDF) term never
        // changes the result, because a value equal to "U" cannot also equal "F".
        val equals = { value: String -> value.equals(fileType, ignoreCase = true) }
        return if (fileType == null) {
            false
        } else if (equals(FILE_TYPE_BAUD)) {
            false
        } else if (equals(FILE_TYPE_BZIP)) {
            false
        } else if (equals(FILE_TYPE_BPDF)) {
            false
        } else equals(FILE_TYPE_BPUB) || equals(FILE_TYPE_KPUB) || equals(FILE_TYPE_EPB) || !equals(FILE_TYPE_KPDF) && equals(FILE_TYPE_EPUB)
    }

    /**
     * get Check pdf type
     */
    fun isPdf(fileType: String?): Boolean {
        // True only for "B" and "F"; the negated checks cannot flip the result, because "F"
        // matches none of the other codes.
        val equals = { value: String -> value.equals(fileType, ignoreCase = true) }
        return if (fileType == null) {
            false
        } else if (equals(FILE_TYPE_BAUD)) {
            false
        } else if (equals(FILE_TYPE_BZIP)) {
            false
        } else equals(FILE_TYPE_BPDF) || !equals(FILE_TYPE_BPUB) && !equals(FILE_TYPE_KPUB) && !equals(
            FILE_TYPE_EPB
        ) && equals(FILE_TYPE_KPDF)
    }

    /**
     * get Check audio type
     */
    fun isAudio(fileType: String?): Boolean {
        // Only FILE_TYPE_BAUD ("D") yields true; every other branch, including the final else,
        // returns false.
        val equals = { value: String -> value.equals(fileType, ignoreCase = true) }
        return if (fileType == null) {
            false
        } else if (equals(FILE_TYPE_BAUD)) {
            true
        } else if (equals(FILE_TYPE_BZIP)) {
            false
        } else if (equals(FILE_TYPE_BPDF)) {
            false
        } else if (equals(FILE_TYPE_BPUB)) {
            false
        } else if (equals(FILE_TYPE_KPUB)) {
            false
        } else if (equals(FILE_TYPE_EPB)) {
            false
        } else if (equals(FILE_TYPE_KPDF)) {
            false
        } else false
    }

    /**
     * get file format by file name
     * @param fileName
     * @return file format
     */
    fun getFileFormatByFileName(fileName: String?): Int {
        // The extension is compared case-insensitively, so "dir/Book.CPUB" gives ".CPUB" and maps
        // to BPUB; a name with no dot leaves fileExt null, which matches nothing and ends at
        // UNDEFINED.
        val fileExt = findExt(fileName)
        val equals = { value: String -> value.equals(fileExt, ignoreCase = true) }
        return if (fileName == null) {
            UNDEFINED
        } else if (equals(".epb")) {
            EPB
        } else if (equals(".epp")) {
            EPP
        } else if (equals(".bpub") || equals(".cpub")) {
            BPUB
        } else if (equals(".ppub")) {
            PPUB
        } else if (equals(".kpub")) {
            KPUB
        } else if (equals(".bpdf") || equals(".cpdf")) {
            BPDF
        } else if (equals(".ppdf")) {
            PPDF
        } else if (equals(".baud") || equals(".caud")) {
            BAUD
        } else if (equals(".paud")) {
            PAUD
        } else if (equals(".aud")) {
            AUD
        } else if (equals(".zip")) {
            BZIP
        } else if (equals(".hsc")) {
            HSC
        } else if (equals(".hul")) {
            HUL
        } else if (equals(".epub")) {
            EPUB
        } else if (equals(".kpdf")) {
            KPDF
        } else {
            UNDEFINED
        }
    }

    /**
     * find ext from file name
     * @param filePath
     * @return ex) path/test.txt => .txt
     */
    fun findExt(filePath: String?): String? {
        var fileExt: String? = null
        if (filePath == null) {
            return null
        }
        // Only the text after the last '/' is searched for a dot, so "dir.v2/readme" returns null
        // rather than ".v2/readme".
        val fileSeperator = filePath.lastIndexOf('/')
        if (fileSeperator != -1) {
            val fileName = filePath.substring(fileSeperator + 1)
            val dotIndex = fileName.lastIndexOf('.')
            if (dotIndex != -1) {
                // The last dot wins: "a.tar.gz" gives ".gz", and a name that starts with a dot,
                // such as ".hul", returns the whole name.
                fileExt = fileName.substring(dotIndex)
            }
        } else {
            val dotIndex = filePath.lastIndexOf('.')
            if (dotIndex != -1) {
                fileExt = filePath.substring(dotIndex)
            }
        }
        return fileExt
    }
}
