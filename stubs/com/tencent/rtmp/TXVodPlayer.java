// Stand-in for the LiteAV player SDK (com.tencent.rtmp, not served by the registry): called members only.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

/**
 * A plain on-demand player: it decodes and renders no video, but keeps its state (url, playing,
 * position, mute, loop) and reports to its listener, on the main thread, the events a real
 * player gives: PREPARED, then BEGIN and FIRST_I_FRAME when it plays, PROGRESS once a second,
 * END at the end of the clip (or BEGIN again when looping), WARNING_RECONNECT and then
 * NET_DISCONNECT when the source can't be read. The clip's length comes from
 * MediaMetadataRetriever; when it is unknown (0) the progress runs on without an end.
 */
public class TXVodPlayer {
    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private TXVodPlayConfig config;
    private boolean mute;
    private boolean loop;
    private boolean autoPlay = true;
    private int renderMode;

    private String url;
    /** Bumped by every startPlay and stopPlay, so events posted for an older start are dropped. */
    private int session;
    private boolean prepared;
    private boolean playing;
    private long durationMs;
    private long positionMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int current = session;
            positionMs += TICK_MS;
            if (durationMs > 0 && positionMs >= durationMs) {
                positionMs = durationMs;
                sendProgress();
                if (!still(current)) {
                    return;
                }
                if (!loop) {
                    playing = false;
                    sendEvent(TXLiveConstants.PLAY_EVT_PLAY_END, null);
                    return;
                }
                positionMs = 0;
                sendEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
            }
            sendProgress();
            if (still(current)) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /** Starts the clip at url from the beginning. Returns 0, or -1 for an empty url. */
    public int startPlay(String url) {
        stopPlay(false);
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        this.url = url;
        final int started = session;
        final long duration;
        try {
            duration = readDurationMs(url);
        } catch (RuntimeException e) {
            // As a player whose retries failed: a reconnect warning, then the disconnect error.
            handler.post(() -> {
                if (started == session) {
                    sendEvent(TXLiveConstants.PLAY_WARNING_RECONNECT, null);
                }
                if (started == session) {
                    sendEvent(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, null);
                }
            });
            return 0;
        }
        handler.post(() -> {
            if (started != session) {
                return;
            }
            durationMs = duration;
            prepared = true;
            sendEvent(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, null);
            if (autoPlay && started == session) {
                startTicking();
            }
        });
        return 0;
    }

    /** Stops playback and forgets the clip; no event is sent. */
    public int stopPlay(boolean clearLastFrame) {
        session++;
        handler.removeCallbacks(tick);
        playing = false;
        prepared = false;
        positionMs = 0;
        durationMs = 0;
        url = null;
        return 0;
    }

    public void pause() {
        if (playing) {
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    /** Plays on from the current position once the clip is prepared. */
    public void resume() {
        if (prepared && !playing && url != null) {
            if (durationMs > 0 && positionMs >= durationMs) {
                positionMs = 0;
            }
            startTicking();
        }
    }

    /** Moves to the given second; a position past the end is held at the end. */
    public int seek(int seconds) {
        long target = Math.max(0, seconds) * 1000L;
        positionMs = durationMs > 0 ? Math.min(target, durationMs) : target;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Length of the clip in seconds, 0 while unknown. */
    public float getDuration() {
        return durationMs / 1000f;
    }

    public float getCurrentPlaybackTime() {
        return positionMs / 1000f;
    }

    /** Sends BEGIN, FIRST_I_FRAME and the current progress, then ticks unless a listener stopped it. */
    private void startTicking() {
        playing = true;
        int current = session;
        handler.removeCallbacks(tick);
        sendEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, null);
        if (still(current)) {
            sendEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, null);
        }
        if (still(current)) {
            sendProgress();
        }
        if (still(current)) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private boolean still(int current) {
        return current == session && playing;
    }

    private void sendProgress() {
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (positionMs / 1000));
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (durationMs / 1000));
        sendEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
    }

    private void sendEvent(int event, Bundle param) {
        ITXVodPlayListener l = listener;
        if (l != null) {
            l.onPlayEvent(this, event, param != null ? param : new Bundle());
        }
    }

    /** The clip's length in ms from its metadata, 0 when the source gives none. */
    private static long readDurationMs(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                retriever.setDataSource(url, new HashMap<>());
            } else {
                retriever.setDataSource(url);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
