/*
 * Generates and edits a side-on destructible landscape drawn into a FogCanvas. The private
 * constructor, reached through create, builds a height map in several steps. It picks two random
 * end heights, fills the columns between them by midpoint displacement, and shifts the whole
 * profile until the ground covers the requested share of the map. It then paints the height mask,
 * grass, structures and decorations onto the renderer. After generation heights is no longer read:
 * craters, holes, scorch marks, shapes and cell lookups all work on the renderer's pixels.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Terrain {

    int[]                  grassColors = AppConfig.getInstance().grassColors;
    int[]                  foundationColors = AppConfig.getInstance().foundationColors;
    private final double   groundFraction;
    int                    width;
    int                    height;
    private int            roughness = -100;
    private int[]          heights;
    public FogCanvas       renderer;

    private Terrain(final int width, final int height, final double groundFraction) {
        this.height = height;
        this.width = width;
        this.groundFraction = groundFraction;
        renderer = new FogCanvas(width, height);
        // The check runs after the renderer is allocated, so a fraction of 0 or 1 throws from the
        // constructor.
        if (groundFraction <= 0 || groundFraction >= 1) throw new RuntimeException("Fraction ground must be between 0 and 1!");
        initTerrain();
        renderer.refresh();
    }

    /**
     * Draws a decor bitmap at x, scaled to 0.5 minus 0.1 times a random float, and returns its
     * scaled width for placeDecorations to advance by. The bitmap sits on the lowest ground point
     * (largest height value) in a window of 90*scale pixels around its centre, so it doesn't float
     * over a dip; scale 0.5 gives a 45 pixel window.
     */
    private int drawDecor(int x, Bitmap decor) {
        final float scale = 0.5f - 0.10f * MathUtil.randomFloat();
        int width = (int) (decor.getWidth() * scale);
        int centerX = (width / 2) + x;
        int dx = (int) (90.0f * scale);
        int x1 = centerX - (dx / 2);
        int x2 = centerX + (dx / 2);
        // When the window runs past the right edge nothing is drawn, but the width is still
        // returned so the caller keeps moving.
        if (x2 < this.width) {// Todo: Handle if the ideal alt. wont work
            int maxY = heights[x1];
            int minY = maxY;
            for (int i = x1 + 1; i < x2; i++) {
                if (this.heights[i] < minY) {
                    minY = this.heights[i];
                }
                if (this.heights[i] > maxY) {
                    maxY = this.heights[i];
                }
            }
            // With maxY 400, a bitmap 100 high and scale 0.5, the top lands at 400 - 6 - 50 + 10 =
            // 354.
            float idealAltitude = maxY - 6 - (decor.getHeight() * scale) + (20.0f * scale);
            int realAltitude = Math.min((int) idealAltitude, height);
            renderer.drawScaled(decor, scale, x, realAltitude);
        }
        return width;
    }

    public static Terrain create(final int mapWidth, final int mapHeight, final double fractionGround) {
        return new Terrain(mapWidth, mapHeight, fractionGround);
    }

    /**
     * Heights grow downward, so groundLevel is the lower bound on screen and must exceed
     * upperGroundLimit.
     */
    private void generate(final int groundLevel, final int upperGroundLimit, final GridCell options) {
        if (groundLevel <= upperGroundLimit) {
            throw new RuntimeException("lowestTerrain must be greater than highestTerrain");
        }
        heights = new int[width];
        heights[0] = MathUtil.randomInt(groundLevel - upperGroundLimit) + upperGroundLimit;
        heights[width - 1] = MathUtil.randomInt(groundLevel - upperGroundLimit) + upperGroundLimit;
        // roughness must be set before midpointDisplace, which divides by it.
        roughness = options.roughness;
        midpointDisplace(0, width - 1);
        // Balancing runs before the mask is applied, so the canvas receives the shifted heights.
        balanceHeights();
        renderer.applyHeightMask(heights);
        applyTexture();
        placeDecorations(options.decorSpacing, options.structureSpacing);
    }

    /**
     * Moves two cursors, one for structures and one for decor, from a 100 pixel margin and always
     * places the item whose cursor is further left. Both cursors then move past the item so later
     * items don't overlap it. The placed item's cursor also jumps a random gap within its spacing.
     * The loop stops when either cursor reaches width - 100.
     */
    private void placeDecorations(final int decorSpacing, int structureSpacing) {
        int minX = 100;
        int maxX = width - minX;
        int structureX = MathUtil.randomInt(structureSpacing) + minX;
        int decorX = MathUtil.randomInt(decorSpacing) + minX;
        while (structureX < maxX && decorX < maxX) {
            if (structureX < decorX) { // Place structure
                int structureScale = 3;
                // The random value from 0 to 2 becomes the number of extra stacked copies drawn by
                // placeStructure.
                int decorWidth = placeStructure(structureX, MathUtil.randomInt(structureScale));
                decorX += decorWidth;
                structureX += decorWidth + MathUtil.randomInt(structureSpacing);
            } else { // Place decoration
                int decorWidth = drawDecor(decorX, AppConfig.getInstance().getDecorBitmap());
                decorX += decorWidth + MathUtil.randomInt(decorSpacing);
                structureX += decorWidth;
            }
        }
    }

    /**
     * Draws a structure bitmap at x on a levelled foundation and returns its width, or 0 when x is
     * not positive or the bitmap would cross the right edge. The foundation row sits just above
     * the highest ground under the bitmap (smallest height value). The bitmap and up to
     * maxShadowCount more copies are stacked upward from it.
     */
    private int placeStructure(int x, int maxShadowCount) {
        Bitmap radar = AppConfig.getInstance().getStructureBitmap();
        int w = radar.getWidth();
        int h = radar.getHeight();
        if (x > 0 && x + w < width) {

            // Should be a variable
            int margin = 6;
            // Flatten foundation
            int highestColumn = x;
            for (int i = x; i < w + x; i++) {
                if (heights[i] < heights[highestColumn]) {
                    highestColumn = i;
                }
            }

            // With the highest ground at y 300, the foundation row is 300 - 6 - 1 = 293, capped at
            // height - 2.
            int y = Math.min(heights[highestColumn] - margin - 1, height - 2);
            renderer.fillTiles(x, y, w, foundationColors);
            y += -h;
            renderer.drawScaled(radar, 1, x, y);
            // Drops copies until the top one stays below a third of the map height, keeping at
            // least one. For example, with y 300 after the first copy, h 50 and map height 480,
            // three copies would reach 150, which is under 160, so the count falls to 2, giving
            // 200.
            while (maxShadowCount > 1 && y - (maxShadowCount * h) < height * 0.33333334f) {
                maxShadowCount--;
            }
            for (int i = 0; i < maxShadowCount; i++) {
                y += -h;
                renderer.drawScaled(radar, 1, x, y);
            }
            return radar.getWidth();
        }

        return 0;
    }

    /**
     * Fills heights between two set endpoints recursively. Each midpoint is the endpoint average
     * plus a random offset of about ±(right - left)/2, divided by roughness. A larger divisor
     * gives flatter ground, and the offsets shrink as the segments shorten. Ends 400 and 420 over
     * 100 columns with roughness 4 give column 50 = 410 + (r - 50)/4. Recursion stops once the
     * endpoints are adjacent.
     */
    private void midpointDisplace(final int left, final int right) {
        if (left + 1 < right) {
            int mid = (left + right) / 2;
            heights[mid] = (heights[left] + heights[right]) / 2 + (MathUtil.randomInt(right - left) - (right - left) / 2) / roughness;
            midpointDisplace(left, mid);
            midpointDisplace(mid, right);
        }
    }

    private void initTerrain() {
        // With height 480, baseHeight is 384 and maxHeight is 384 + 72 = 456, so both end columns
        // start in the bottom fifth of the map.
        int baseHeight = height * 4 / 5;
        int maxHeight = baseHeight + ((height - baseHeight) * 3 / 4);
        generate(maxHeight, baseHeight, createSettings());
        for (int i = 0; i < height; i++) {
            renderer.advanceTracker();
        }
    }

    /**
     * Returns 50, 300 or 2000; the default branch throws if MathUtil.randomInt(3) returns anything
     * outside 0 to 2.
     */
    private int pickRandomValue() {
        int gridValue = 2000;
        switch (MathUtil.randomInt(3)) {
        case 0:
            gridValue = 50;
            break;
        case 1:
            gridValue = 300;
            break;
        case 2:
            gridValue = 2000;
            break;
        default:
            throw new RuntimeException("invalid case");
        }
        return gridValue;
    }

    /**
     * Shifts every column by one pixel per pass until the area crosses the target; lowering the
     * height values raises the surface and adds area. Width 800, height 480 and fraction 0.25 give
     * a target of 96000 pixels, an average ground depth of 120.
     */
    private void balanceHeights() {
        double target = groundFraction * width * height;
        if (computeArea() < target) {
            while (computeArea() < target) {
                for (int i = 0; i < heights.length; i++) {
                    heights[i]--;
                }
            }
        } else {
            while (computeArea() > target) {
                for (int i = 0; i < heights.length; i++) {
                    heights[i]++;
                }
            }
        }
    }

    /**
     * Sums each column's ground depth, clamped to 0..height. A surface at or above the top counts
     * the full height, and one below the bottom counts nothing.
     */
    private int computeArea() {
        int area = 0;
        for (int i = 0; i < heights.length; i++) {
            if (heights[i] <= 0) {
                area += height;
            } else if (heights[i] > height) {
                area += 0;
            } else {
                area += height - heights[i];
            }
        }
        return area;
    }

    /**
     * Paints the six pixels just above each column's surface with random grass colours,
     * skipping any outside the map.
     */
    private void applyTexture() {
        int[] h = heights;
        int[] tileSet = grassColors;
        int terrainHeight = height;
        FogCanvas canvas = renderer;
        for (int x = 0; x < h.length; x++) {
            for (int y = 1; y < 7; y++) {
                int maskedY = h[x] - y;
                if (maskedY >= 0 && maskedY < terrainHeight) {
                    canvas.setPixel(x, maskedY, tileSet[MathUtil.randomInt(tileSet.length)]);
                }
            }
        }
    }

    /**
     * roughness is the divisor (1, 2, 4, 6, 8 or 25). structureSpacing is the structure spacing and
     * decorSpacing the decor spacing passed to placeDecorations.
     */
    GridCell createSettings() {
        GridCell options = new GridCell(this);
        int randomValue = MathUtil.randomInt(6);
        // Roughness
        switch (randomValue) {
        case 0:
            options.roughness = 1;
            break;
        case 1:
            options.roughness = 2;
            break;
        case 2:
            options.roughness = 4;
            break;
        case 3:
            options.roughness = 6;
            break;
        case 4:
            options.roughness = 8;
            break;
        case 5:
            options.roughness = 25;
            break;
        default:
            break;
        }

        options.structureSpacing = pickRandomValue();
        options.decorSpacing = pickRandomValue();

        // Case-overwrite mods

        if (options.roughness == 1) {
            options.structureSpacing += 100;
            options.decorSpacing += 50;
        }

        options.decorSpacing = 50;
        options.decorSpacing = 50;

        return options;
    }

    /**
     * Two brush passes at one centre: size 8 with value 2, then size 5 with value 1 over its
     * middle.
     */
    public void drawCrater(final int x, final int y) {
        renderer.applyBrush(x, y, 8, 2, false);
        renderer.applyBrush(x, y, 5, 1, false);
    }

    public void scorch(final int x, final int y, final int layer, final int shapeSize) {
        renderer.applyBrush(x, y, shapeSize, 0, false);
    }

    public void drawShape(final int left, final int top, final int width, final int height, final int color) {
        renderer.fillRect(left, top, width, height, color);
    }

    public void digHole(final int x, final int y, final int size, final boolean backdrops) {
        renderer.applyBrush(x, y, size, 1, true);
    }

    public void draw(Canvas g) {
        renderer.drawTo(g);
    }

    public void drawOverlay(Sprite sprite) {
        renderer.drawSprite(sprite);
    }

    public int getCell(final int x, final int y) {
        // Points outside the map return -1 without reaching the renderer.
        if (x >= width || y >= height || x < 0 || y < 0) return -1;
        return renderer.getPixel(x, y);
    }

    /**
     * Samples 15 random points and draws a crater only where the pixel equals -22016; other points
     * are left as they are.
     */
    public void scatterFeatures() {
        int randomFeatures = 15;
        for (int i = 0; i < randomFeatures; i++) {
            int originX = MathUtil.randomInt(width);
            int originY = MathUtil.randomInt(height);
            int originCell = getCell(originX, originY);
            if (originCell == -22016) {
                drawCrater(originX, originY);
            }
        }
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void refresh() {
        renderer.advanceTracker();
    }
}
