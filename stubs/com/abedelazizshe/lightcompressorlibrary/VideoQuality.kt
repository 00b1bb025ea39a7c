// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary, not served by the registry): called members only.
package com.abedelazizshe.lightcompressorlibrary

enum class VideoQuality {
    MEDIUM
}
