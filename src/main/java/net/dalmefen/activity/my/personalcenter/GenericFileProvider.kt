/*
 * Empty subclass of AndroidX FileProvider, giving the app its own provider class name.
 */
package net.dalmefen.activity.my.personalcenter

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
