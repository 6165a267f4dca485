package com.pelraria.rxdrive;

/**
 * How much of a Drive file has been read so far.
 */
public class Progress {

    private final long bytesRead;
    private final long bytesTotal;

    public Progress(long bytesRead, long bytesTotal) {
        this.bytesRead = bytesRead;
        this.bytesTotal = bytesTotal;
    }

    /**
     * 0 to 100; an empty file counts as fully read.
     */
    public int getPercentage() {
        return bytesTotal > 0 ? (int) (bytesRead * 100 / bytesTotal) : 100;
    }
}
