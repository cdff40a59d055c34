/*
 * Subclass of the support FileProvider that adds no behavior of its own.
 */
package com.renvaria.android.sfband.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider
{
}
