// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by the registry): called members only.
package com.opensource.svgaplayer;

/** A fetched SVGA file. The stand-in keeps its source and bytes; it has no renderer to decode the frames. */
public class SVGAVideoEntity {
    private final String source;
    private final byte[] bytes;

    SVGAVideoEntity(String source, byte[] bytes) {
        this.source = source;
        this.bytes = bytes;
    }

    public String getSource() {
        return source;
    }

    public int getSize() {
        return bytes.length;
    }

    @Override
    public String toString() {
        return "SVGAVideoEntity(" + source + ", " + bytes.length + " bytes)";
    }
}
