// Stand-in for the LiteAV player SDK (com.tencent.rtmp, not served by the registry): called members only.
package com.tencent.rtmp;

import android.os.Bundle;

/** Receives the player's events (TXLiveConstants.PLAY_EVT_*, PLAY_ERR_*) and network status. */
public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
