// Stand-in for GifImageView (com.felipecsl.gifimageview, not served by the registry): called members only.
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView for GIF bytes. The stand-in has no GIF frame decoder: it shows the first frame
 * (decoded by BitmapFactory) and keeps the play state that startAnimation/stopAnimation set.
 */
public class GifImageView extends ImageView {
    private byte[] bytes;
    private boolean animating;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the GIF's first frame; null or undecodable bytes clear the image. */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
        Bitmap first = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        setImageBitmap(first);
    }

    /** Loads the GIF from the app's assets; a missing asset clears the image. */
    public void setLocalAssets(String fileName) {
        try (InputStream in = getContext().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            setBytes(out.toByteArray());
        } catch (IOException e) {
            setBytes(null);
        }
    }

    /** Plays once bytes are set. */
    public void startAnimation() {
        animating = bytes != null;
    }

    public void stopAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }
}
