/*
 * Inherits all behavior from the support library FileProvider and adds nothing of its own.
 */
package com.lanletix.upfitter;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
