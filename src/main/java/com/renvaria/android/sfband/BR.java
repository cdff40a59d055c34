/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.renvaria.android.sfband;

public class BR {
}
