// Stand-in for the Flydigi gamepad SDK (com.flydigi.sdk.android, not served by the registry): one key of a
// keyboard/mouse event: its key id and whether it is down.
package com.flydigi.sdk.android

class FDKMButton(val keyId: Int, val pressed: Boolean)
