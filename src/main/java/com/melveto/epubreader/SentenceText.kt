package com.melveto.epubreader

/**
 * One sentence of the book's text, as the engine hands it to text-to-speech: the content it is
 * in and its objects from start (inclusive) to end (exclusive), where the next sentence starts
 * looking.
 */
class SentenceText @JvmOverloads constructor(
    var text: String?,
    var content: String? = null,
    var start: Long = 0,
    var end: Long = 0
)
