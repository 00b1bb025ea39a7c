// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary, not served by the registry): called members only.
package com.abedelazizshe.lightcompressorlibrary.config

/** Where the output goes: fileName in the saveAt folder of the app's external (or internal) files. */
data class StorageConfiguration(
    val fileName: String?,
    val saveAt: String,
    val isExternal: Boolean,
)
