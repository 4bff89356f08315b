/*
 * Scans the mask one row per advance call, recording in furthest the last row tested. Once it hits
 * a marked row or runs past the last row, it stays inactive until seek or reset revives it.
 */
package unnamed;

/**
 * Walks the rows of source's getPixels() array top-down. It stops at the first row containing a
 * nonzero entry.
 */
public class Cursor {

    private boolean active;

    private int index = 0;

    private final int count;

    private final int width;

    int furthest;

    private final FogCanvas source;

    public Cursor(final int width, final int count, final FogCanvas source) {
        this.width = width;
        this.count = count;
        this.source = source;
        reset();
    }

    public void advance() {
        if (active) {
            // furthest takes the row about to be tested. So after stopping at a marked row 2,
            // index is 3 and getFurthest returns 2.
            furthest = index;
            if (index < count) {
                // row in the mask to test
                final int start = index * width;
                final int[] maskArray = source.getPixels();
                final int end = start + width;
                for (int i = start; i < end; ++i) {
                    if (maskArray[i] != 0) {
                        active = false;
                        index++;
                        return;
                    }
                }
                ++index;
            }
            else {
                active = false;
            }
        }
    }

    public void seek(int y, final boolean forceActive) {
        // Only a forced seek to a row not past furthest reactivates the cursor. y is clamped to 0,
        // so seek(-3, true) restarts at row 0.
        if (forceActive && y <= furthest) {
            active = true;

            if (forceActive) {
                if (y <= 0) {
                    y = 0;
                }
                index = y;
                furthest = y;
            }
            else {
                index = furthest;
            }
        }
    }

    public void reset() {
        active = true;
        index = 0;
        furthest = 0;
    }

    public int getFurthest() {
        return furthest;
    }
}
