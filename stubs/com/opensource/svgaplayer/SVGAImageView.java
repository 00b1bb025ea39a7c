// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by the registry): called members only.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that holds an SVGA entity and its play state. There is no SVGA renderer here, so
 * no frame is drawn; the view shows whatever image it is given otherwise.
 */
public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private int frame;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        frame = 0;
    }

    /** Moves to the given frame, and plays on from it when andPlay is set. */
    public void stepToFrame(int frame, boolean andPlay) {
        if (videoItem == null) {
            return;
        }
        this.frame = Math.max(0, frame);
        animating = andPlay;
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /** Stops playing; clear also drops the entity. */
    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) {
            videoItem = null;
            frame = 0;
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getFrame() {
        return frame;
    }
}
