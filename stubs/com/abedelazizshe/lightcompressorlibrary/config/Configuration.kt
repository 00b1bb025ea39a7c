// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary, not served by the registry): called members only.
package com.abedelazizshe.lightcompressorlibrary.config

import com.abedelazizshe.lightcompressorlibrary.VideoQuality

/** The requested output quality and size; kept as given. */
data class Configuration(
    val quality: VideoQuality,
    val isMinBitrateCheckEnabled: Boolean,
    val videoBitrateInMbps: Int?,
    val disableAudio: Boolean,
    val keepOriginalResolution: Boolean,
    val videoWidth: Double?,
    val videoHeight: Double?,
)
