package com.melveto.epub

/**
 * A manifest item named by a spine itemref; href is its path relative to the OPF file.
 */
class ManifestItem(val href: String?)
