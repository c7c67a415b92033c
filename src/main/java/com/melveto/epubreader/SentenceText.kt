package com.melveto.epubreader

/**
 * One sentence of the book's text, as the engine hands it to text-to-speech.
 */
class SentenceText(var text: String?)
