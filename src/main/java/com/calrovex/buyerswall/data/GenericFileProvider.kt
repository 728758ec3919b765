/*
 * Subclasses FileProvider without changes, giving the app its own provider class to declare.
 */
package com.calrovex.buyerswall.data

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider() { }
