/*
 * Adds nothing to androidx FileProvider and serves files exactly as its base class does.
 */
package com.nortaren.weatherclear.upgrade;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
