package com.melveto.epubreader

/**
 * What the engine reports about the object under a point of the page.
 */
class ObjectInfo
