package com.melveto.mylibrary

/**
 * service type
 */
object ServiceType {
    const val NAME_FREETICKET = "freeticket"
    const val NAME_BUY = "buy"
    const val NAME_RENTAL = "rental"
    const val NAME_RENTAL_10 = "rental_10"
    const val B2C_BOOK = 1
    const val B2C_SERIAL = 2
    const val B2B_BOOK = 3
    const val B2C_PREVIEW = 4
    const val B2C_FREE = 5
    const val B2C_RENTAL = 6
    const val B2C_SUBSCRIPTION = 7
    const val B2C_SERIES = 8
    const val B2C_PACKAGE = 9
    const val B2C_RENTAL_10 = 10
    const val B2B_PACKAGE = 11
    const val USER_BOOK = 12

    /**
     * Get ticket type name from service type code
     * @param type serviceType
     * @return rental, freeticket, rental_10 or buy
     */
    fun getServiceTypeName(type: Int): String {
        // Only rental (6), subscription (7) and rental_10 (10) have their own names; every other
        // code, unknown ones included, is "buy".
        return when (type) {
            B2C_RENTAL -> NAME_RENTAL
            B2C_SUBSCRIPTION -> NAME_FREETICKET
            B2C_RENTAL_10 -> NAME_RENTAL_10
            else -> NAME_BUY
        }
    }
}
