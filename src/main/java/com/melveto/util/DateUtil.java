/*
 * Declares an empty DateUtil class with no fields or methods.
 */
package com.melveto.util;

public class DateUtil {
}
