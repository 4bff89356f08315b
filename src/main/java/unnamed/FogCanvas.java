/*
 * Keeps a fog overlay on top of a base image and composites the two into a display bitmap that
 * gets drawn to screen. Each edit changes either the overlay bitmap or the pixels int array, then
 * copies the other to match. Afterwards it redraws the affected rectangle by drawing the base and
 * then the overlay onto the display. pixels mirrors the overlay row by row and is what hit tests
 * such as isVisible, findFreeSpot and findEdgeDown read, so it must stay in step with
 * overlayBitmap. A value of 0 means an empty, see-through spot. revealTracker is told the row and
 * kind of every drawing call. The flood-fill queue, the visit mask and the scratch rectangle are
 * static and reused by every call on every instance.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class FogCanvas {
    private final int width;
    private final int height;
    private final Bitmap baseBitmap;
    /**
     * ARGB_4444 keeps alpha, so empty overlay pixels let the base image show through when
     * composited.
     */
    private final Bitmap overlayBitmap;
    /**
     * RGB_565 has no alpha; it only holds the finished composite that gets drawn to screen.
     */
    private final Bitmap displayBitmap;
    private final Canvas overlayCanvas;
    private final Canvas displayCanvas;
    private final Paint paint;
    private final Matrix matrix;
	private Cursor revealTracker;
	/**
	 * Row-major ARGB ints: pixel (x, y) sits at x + y * width.
	 */
	private final int[] pixels;
	
	public FogCanvas(int width, int height) {
		this.matrix = new Matrix();
	    this.paint = new Paint();
	    this.width = width;
	    this.height = height;
	    this.overlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
	    this.displayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	    this.overlayCanvas = new Canvas(overlayBitmap);
	    this.displayCanvas = new Canvas(displayBitmap);
	    this.baseBitmap = AppConfig.getInstance().createBaseBitmap(width, height);
	    this.pixels = new int[width*height];
	    this.revealTracker = new Cursor(width, height, this);
	    // Until setOutsideVisible(true) is called, points below the canvas count as hidden in
	    // isVisible.
	    this.outsideVisible = false; 
	}
	
	/**
	 * Clears fog left detached near the brush. The window spans centerX ± fillRange across and
	 * runs from centerY - fillRange down to centerY. Non-empty pixels the flood fill cannot reach
	 * from the seeded edges are cleared. Returns fillRange, or 0 when radius > 20.
	 */
	private int revealRadius(int[] pixels, int centerX, int centerY, int radius) {
        // visitMask is 71 × 36. radius 20 gives fillRange 35, w 71 and h 36, which fill it
        // exactly. Larger brushes would index past it, so they skip this pass.
        if (radius > 20) {
        	return 0;
        } else {
            final int fillRange = 15 + radius;
            final int w = fillRange * 2 + 1;
            final int h = fillRange + 1;
            final int left = centerX - fillRange;
            final int top  = centerY - fillRange;
            final int mw = this.width;
            final int mh = this.height;
            final int threshold = 15;
            
            // Reseeds and refills the shared visitMask on each call, so its earlier contents never
            // matter.
            floodFill(pixels, visitMask, w, h, threshold , centerX, centerY, left, top);
            
            // clear every pixel in range that the flood fill did not reach
            for(int y = 1 ; y < h; y++) {
                final int my = y + top;
                // The row offset may be negative when my < 0; it is only used after the bounds
                // checks below.
                final int pixelYoffset = this.width * my;
                for(int x = 1; x < w; x++) {
                    final int mx = x + left;
                    if (!visitMask[x][y]) {
                        if (mx >= 0 && my >= 0) {
                            if (mx < mw && my < mh) {
                                final int index = mx + pixelYoffset;
                                final int pixel = pixels[index];
                                if (pixel != 0) {
                                	pixels[index] = 0;
                                }
                            }
                        }
                    }
                }
            }
            // Always radius + 15, so the caller's refresh radius exceeds the brush.
            return fillRange;
        }
	}

	/**
	 * Holds x, y pairs, so it fits 10000 queued cells per fill.
	 */
	private static final int[] queue = new int[20000];
	
	/**
	 * Indexed [x][y] in window coordinates, not image coordinates.
	 */
	private static final boolean[][] visitMask = new boolean[71][36];
	
	private static final Rect scratchRect = new Rect();
	
	/**
	 * Redraws only the given rectangle of the display by going through the shared scratchRect.
	 */
	private void invalidateRect(int left, int top, int right, int bottom) {
		final Rect rect = scratchRect;
	    rect.set(left, top, right, bottom);
	    flushRect(rect);
	}

	private void flushRect(Rect rect) {
		final Canvas dc = displayCanvas;
		// Base first, overlay second: reversing the order would hide the fog under the base image.
		dc.drawBitmap(baseBitmap, rect, rect, null);
		dc.drawBitmap(overlayBitmap, rect, rect, null);
	}
	
	
	/**
	 * Marks in mask every non-empty pixel reachable from the seeds by 4-neighbour steps.
	 * Window cell (qx, qy) is image pixel (qx + left, qy + top). Cells off the image or holding 0
	 * are never marked and stop the spread.
	 */
	private void floodFill(int[] image, boolean[][] mask, int windowWidth, int windowHeight, int threshold, int x, int y, int left, int top) {
        final int topY      = 0;
        final int leftX     = 0;
        final int rightX    = windowWidth - 1;
        final int bottomY   = windowHeight - 1;
        
        // Clears the interior and sets the top and bottom borders to true. Border cells count as
        // visited, so the fill never expands from them and the clear loop skips them. This also
        // keeps every neighbour index inside the mask.
        for(int qx = 1; qx < rightX; qx++) {
            for(int qy = 1; qy < bottomY; qy++) {
                mask[qx][qy] = false;
            }
            mask[qx][topY] = true;
            mask[qx][bottomY] = true;
        }
        
        // The left and right columns, corners included, become border walls too.
        for(int qy = topY; qy < windowHeight; qy++) {
            mask[leftX][qy] = true;
            mask[rightX][qy] = true;
        }

		// The row just above the bottom border; the column just inside the right border.
		final int leftBottom = bottomY - 1;
		final int rightRight = rightX - 1;
		
		// seed the queue with points along the edges of the region
		int tail = 0;
		// threshold cells along that row are seeded from each end. For threshold 15 and window
		// width 71, those are columns 1 to 15 and 55 to 69.
		for(int qx = 1; qx <= threshold; qx++) {
		    queue[tail++] = qx;
		    queue[tail++] = leftBottom;
		    queue[tail++] = rightX - qx;
		    queue[tail++] = leftBottom;
		}
		
		// The whole top interior row is seeded, and so are both inner side columns below it. For a
		// 71 × 36 window that is 60 + 138 + 136 = 334 ints, well under the queue size.
		for(int qx = 1; qx < rightX; qx++) {
		    queue[tail++] = qx;
		    queue[tail++] = 1;
		}
		for(int qy = 1; qy < bottomY; qy++) {
		    queue[tail++] = 1;
		    queue[tail++] = qy;
		    queue[tail++] = rightRight;
		    queue[tail++] = qy;
		}
		
		final int imageWidth = this.width;
		final int imageHeight = this.height;
		// Leaves room for the eight ints one cell pushes. Once tail passes this limit, marked
		// cells stop queueing neighbours, so the fill can end short of everything reachable.
		final int queueLimit = queue.length - 8;
		int head = 0;
		// head reads pairs from the front while tail appends, and the array is never reused
		// circularly.
		while(tail > head) {
			final int qx = queue[head++];
			final int qy = queue[head++];
	        // Cells already visited and border cells are dropped here, so duplicates in the queue
	        // cost only a lookup.
	        if (!mask[qx][qy]) {
	            final int px = qx + left;
	            final int py = qy + top;
	            if (px >= 0 && py >= 0) {
	                if (px < imageWidth && py < imageHeight) {
	                    final int pixel = image[px + py * imageWidth];
	                    // Empty pixels and cells off the image are never marked, so they act like
	                    // walls for the spread.
	                    if (pixel != 0) {
	                        mask[qx][qy] = true;
	                        
	                        if (tail < queueLimit) {
	                            queue[tail++] = qx;
	                            queue[tail++] = qy - 1;
	                            queue[tail++] = qx;
	                            queue[tail++] = qy + 1;
	                            queue[tail++] = qx - 1;
	                            queue[tail++] = qy;
	                            queue[tail++] = qx + 1;
	                            queue[tail++] = qy;
	                        }
	                    }
	                }
	            }
	        }
		}
	}

	/**
	 * Copies a rectangle of overlayBitmap into pixels and then redraws that rectangle on the
	 * display. Nothing happens if the region starts right of or below the canvas, or if its width
	 * or height is 0 or less.
	 */
	private void refreshRegion(int left, int top, int width, int height)
	{
	    final int mw = this.width;
	    final int mh = this.height;
	    if (                
	            (left   < mw)     &&
	            (top    < mh)     &&
	            (height > 0)	  &&
	            (width > 0)
	    )
	    {
	        // Negative left or top values are clamped to 0. w and h are cut back only when the
	        // region runs past the right or bottom edge.
	        final int l = left   > 0  ? left : 0;
	        final int t = top    > 0  ? top  : 0;
	        final int w = left + width  < mw ? width   : mw - l;
	        final int h = top  + height < mh ? height  : mh - t;
	        
	        // The offset l + t * mw keeps the copied rectangle at the same coordinates in pixels
	        // as in the overlay.
	        overlayBitmap.getPixels(pixels, l + (t)*mw, mw, l, t, w, h);
	        invalidateRect(l, t, l + w, t + h);
	    }
	}

	/**
	 * Recomposites the whole canvas, the same way flushRect does for one rectangle.
	 */
	private void flushAll() {
		final Canvas canvas = displayCanvas;
		canvas.drawBitmap(baseBitmap, 0, 0, null);
		canvas.drawBitmap(overlayBitmap, 0, 0, null);
	}
	
	/**
	 * @return the y that has free space
	 */
	public float findFreeSpot(int x, int y, final int maxRadius) {
	    final int w = this.width;
	    final int h = this.height;
	    final int[] px = this.pixels;
	    
	    // Coordinates off the canvas fall straight through to -1.
	    if (x >= 0) {
	        if (x < w) {
	            if (y >= 0) {
	                if (y < h) {
	                    if (px[x + y * w] == 0) {
	                        return y;
	                    } 
	                    
	                    // The search steps outward one row at a time, checking below before above.
	                    // On a 10-row canvas from y = 4 it checks rows 5, 3, 6, 2 and so on. Each
	                    // side stops being checked once it leaves the canvas.
	                    int top  = y - 1;
	                    int bot  = y + 1;
	                    
	                    int iTop = top * w + x;
	                    int iBot = bot * w + x;
	                    
	                    for(int i = 0; i < maxRadius; i++) {
	                        if (bot < h) {
	                            if (px[iBot] == 0) {
	                                return bot;
	                            }
	                        }
	                        
	                        if (top >= 0) {
	                            if (px[iTop] == 0) {
	                                return top;
	                            }                            
	                        } 
	                        
	                        bot++;
	                        top--;
	                        
	                        iTop -= w;
	                        iBot += w;
	                    }
	                    
	                   
	                }
	            }
	        }
	    }
	    
	    // Also reached when no empty pixel shows up within maxRadius rows on either side.
	    return -1;
	}

	public void fillRect(int left, int top, int width, int height, int color) {
		// The tracker gets the top row and whether the fill paints something (non-zero) or clears
		// (zero).
		revealTracker.seek(top, color != 0);
	    final android.graphics.Paint p = paint;
	    p.setColor(color);
	    overlayCanvas.drawRect(left, top, left + width, top + height, p);
	    // Only left is clamped here; refreshRegion clamps top itself and re-reads the overlay into
	    // pixels.
	    refreshRegion(left > 0 ? left : 0, top, width, height);
	}

    /**
     * Applies op to every pixel in a circle of the given radius around the origin: 1 clears, 2
     * recolours non-empty pixels and 0 darkens them. It then pushes the result to overlayBitmap
     * and the display.
     */
    public void applyBrush(final int originX, final int originY, final int radius, final int op, final boolean forceRefresh) {
    	final Cursor revealTracker = this.revealTracker;
    	final int y = originY - radius;
    	// The tracker gets the brush's top row and false, the same flag fillRect passes when it
    	// clears.
    	revealTracker.seek(y, false);
        final int mw = this.width;
        final int mh = this.height;
        
        // Returns with nothing changed when the brush's bounding box misses the canvas entirely.
        if ( 
                (originX - radius < mw) && 
                (originY - radius < mh) && 
                (originX + radius >= 0) && 
                (originY + radius >= 0)
        ) {
            final int radiusSquared = radius*radius;

            final int[] pixels2 = this.pixels;
            
            // right and bottom are exclusive, so for a brush touching no edge the column at
            // originX + radius is skipped too.
            final int left   = Math.max(0, originX-radius);
            final int top    = Math.max(0, originY-radius);
            final int right  = Math.min(mw, originX+radius);
            final int bottom = Math.min(mh, originY+radius);
            
            final int w = right - left;
            final int h = bottom - top;
            
            // The start index of the clamped box in pixels, used when only the brush box is copied
            // back.
            final int index = left + top * mw;
            
            // Rows run up to originY + radius - 1, so the bottom row of the circle is left
            // out.
            for(int y1 = top; y1 < bottom; y1++) {
                final int diffy = y1 - originY;
                int x1;
                int rightBound;{
                    final int diffy2 = diffy * diffy;
                    int diffxr = radius;
                    // Shrinks the half-width until the row fits the circle. With radius 5 and
                    // diffy 3, 25 + 9 > 25 but 16 + 9 = 25, giving columns originX - 4 to originX
                    // + 3 (right bound exclusive).
                    while(diffxr * diffxr + diffy2 > radiusSquared && diffxr > 0) {
                        diffxr--;
                    }
                    x1 = originX - diffxr;
                    // Columns are clamped to the canvas. Rows above 0 or below the last row never
                    // occur because top and bottom were clamped earlier.
                    x1 = x1 <= 0 ? 0 : x1;
                    rightBound = originX + diffxr;
                    rightBound = rightBound < mw ? rightBound : mw;
                }
                
                for(; x1 < rightBound; x1++) {
                	final int pc = x1 + y1 * mw;
                	final int pixel = pixels2[pc];
                    
                    // op 1 clears every pixel in the circle, while ops 2 and 0 leave empty pixels
                    // empty.
                    if (op == 1) {
                        pixels2[pc] = 0;
                    } else if (op == 2) {
                    	if (pixel != 0) {
                    		pixels2[pc] = -22016;
                    	}
                    }  else if (op == 0) {
                        if (pixel != 0) {
                            int r,g,b;
                            
                            // Example: 0xFF644020 splits into 100, 64 and 32. These scale to 70,
                            // 44 and 22 (truncated), which gives 0xFF462C16.
                            r = (pixel & 0xff0000) >> 16;
                            g = (pixel & 0xff00)   >> 8;
                            b = (pixel & 0xff)     >> 0;
                            
                            r = (int)(r * 0.7);
                            r <<= 16;
                            g = (int)(g * 0.7);
                            g <<= 8;
                            b = (int)(b * 0.7);
                            b <<= 0;
                            
                            // Subtracting 0x1000000 sets the top byte to 0xFF, so the darkened
                            // pixel is fully opaque whatever alpha it had.
                            pixels2[pc] = r + g + b - 0x1000000;
                        }
                    } else {
                        // An unknown op throws on the first pixel visited, so no pixel has changed
                        // yet. If no pixel is visited, nothing throws.
                        throw new RuntimeException("unexpected OP: " + op);
                    }
                }
            }
            
            int r = 0;
            if (op == 1) {                    
                // Only clearing also removes nearby fog left detached, so r stays 0 for the other
                // ops and for radius > 20.
                r = revealRadius(pixels2, originX, originY, radius);
            }
            
            // For op 1 with radius ≤ 20, r is radius + 15 and always larger. Without
            // forceRefresh only the brush box is copied, so pixels cleared outside it change in
            // pixels alone until a later copy covers them.
            if (r > radius && forceRefresh) {
                // invalidate larger radius
                final int l = Math.max(0, originX-r);
                final int t = Math.max(0, originY-r);
                final int width = Math.min(mw, originX+r) - l;
                final int height = Math.min(mh, originY+r) - t;
                
                overlayBitmap.setPixels(pixels2, l + (t)*mw, mw, l, t, width, height);    
                invalidateRect(l, t, l + width, t + height);
            } else {
            	// dont invalidate larger radius
                overlayBitmap.setPixels(pixels2, index, mw, left, top, w, h);
                invalidateRect(left, top, left + w, top + h);
            }
        }
        
    }

	/**
	 * Fills the empty pixels from locY down to the bottom with random tiles.
	 */
	public void fillTiles(final int locX, final int locY, int houseWidth, final int[] tiles) {	    
	    // Works column-block by column-block across houseWidth columns, from locY to the last row.
	    final int h = this.height;
	    final int w = this.width;
	    
	    // Requires locX + houseWidth < width (strictly) and locY on the canvas, else throws. Only
	    // empty pixels receive a tile; filled ones keep their value. The display is not repainted.
	    if (locX < 0 || locX + houseWidth >= w || locY < 0 || locY >= h) {
	        throw new IllegalArgumentException("locX: " + locX + ", locY: " + locY + ", houseWidth: " + houseWidth);   
	    }
	    
	    final int[]   px     = this.pixels;

	    for(int y1 = locY; y1 < h; y1++) {
	        int index = locX + y1 * w;
	        for(int x1 = 0; x1 < houseWidth; x1++) {
	            if (px[index] == 0) {
	                // A tile is drawn at random from tiles for each empty pixel on its own, so
	                // neighbouring pixels can differ.
	                px[index] = tiles[MathUtil.randomInt(tiles.length)];
	            }
	            index++;
	        }
	    }    
	    // Pushes the changed block into the overlay. The display only picks it up on a later
	    // flush.
	    overlayBitmap.setPixels(px, locX + locY*w, w, locX, locY, houseWidth, h - locY);    
	}	

	public void drawScaled(final Bitmap bitmap, final float s, final int x, final int y) {
	    revealTracker.seek(y, true);

	    final android.graphics.Matrix m = matrix;
	    // Reset clears the previous call's transform from the shared matrix. preTranslate followed
	    // by preScale scales the bitmap about its own origin and then places it at (x, y). With s
	    // = 2, bitmap point (5, 5) lands at (x + 10, y + 10).
	    m.reset();
	    m.preTranslate(x, y);
	    m.preScale(s, s);

	    overlayCanvas.drawBitmap(bitmap, m, null);
	    // The whole overlay is re-read into pixels, whatever the size of the drawn area. The
	    // display is not redrawn here.
	    overlayBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
	}

	public void drawTo(final Canvas canvas) {
		scratchRect.set(0, revealTracker.getFurthest(), width, height);
		// Shows displayBitmap, which only holds regions flushed since the last edit.
		Draw.drawBitmap(canvas, displayBitmap);
	}

    public void drawSprite(Sprite sprite) {
        // Sprite coordinates are truncated toward zero to whole pixels.
        final int topLeftX  = (int)sprite.getLeft();
        final int topLeftY = (int)sprite.getTop();
        
        revealTracker.seek(topLeftY, true);
        
        Bitmap bitmap = AppConfig.getInstance().getBitmap(sprite);
        
        // The transform, built from position, flip and rotation, decides where the sprite lands in
        // the overlay.
        final android.graphics.Matrix m = Draw.buildSpriteTransform(sprite, topLeftX, topLeftY, sprite.isFlipped(), sprite.getRotation(), bitmap);
        
        this.overlayCanvas.drawBitmap(
                bitmap,
                m,
                null
        );
        
        float r = sprite.getRotation();
        // An unrotated sprite refreshes exactly its bitmap box from the top-left corner.
        if (r == 0) {
            refreshRegion(topLeftX, topLeftY, bitmap.getWidth(), bitmap.getHeight());   
        } else {
            // A rotated bitmap's diagonal never exceeds width + height, so a square of that side
            // around the centre covers it. A 30 × 40 bitmap gives d = 70, a box from 35 left of
            // and above the centre.
            int d = bitmap.getWidth() + bitmap.getHeight();
            int h = d/2;
            refreshRegion(
                    (int)sprite.getCenterX() - h, 
                    (int)sprite.getCenterY() - h, 
                    d, 
                    d
            );
        }
    }

    /**
     * Answer isVisible gives for points below the canvas.
     */
    private boolean outsideVisible;
    
    public void setOutsideVisible(boolean visible) {
        this.outsideVisible = visible;
    }

    public void applyHeightMask(int[] mask) {
        // The tracker is reset before the overlay is rebuilt from scratch.
        revealTracker.reset();
    	final int width = this.width;
        final int height = this.height;
        final int[] pixels2 = this.pixels;
        
        final Bitmap fresh = AppConfig.getInstance().createFreshBitmap(width, height);
        // Loads a fresh overlay into pixels, discarding all earlier edits.
        fresh.getPixels(pixels2, 0, width, 0, 0, width, height);
        
        int i = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // mask holds one height per column and needs at least width entries. Rows above
                // mask[x] are cleared, so mask[x] = 3 empties rows 0 to 2 of column x.
                if (mask[x] > y) {
                    pixels2[i] = 0;
                }
                i++;
            }
        }
        // Only the overlay is updated; the display keeps its old content until refresh().
        overlayBitmap.setPixels(pixels2, 0, width, 0, 0, width, height);
    }

    public boolean isVisible(int x, int y) {
        final int width = this.width;
        final int height = this.height;
        // Points left of, right of or above the canvas always count as visible.
        if (x < 0 || y < 0 || x >= width) {
            return true;
        }
        
        if (y >= height) {
            return this.outsideVisible;
        }
        
        // Visible means the pixel is empty.
        return this.pixels[width*y + x] == 0;
    }

    /**
     * Returns the live array itself, so writes through it change the state hit tests read without
     * touching the overlay.
     */
    int[] getPixels() {
        return this.pixels;
    }

    /**
     * Scans down from an empty pixel and returns the first non-empty row
     * below it, or the last row if none is found.
     */
    public int findEdgeDown(int x, int y) {
        final int w = this.width;
        final int h = this.height;
        final int[] px = this.pixels;
        if (x >= 0) {
            if (y >= 0) {
                if (x < w) {
                    if (y < h) {         
                        // A non-empty start pixel skips the scan and returns y.
                        int index = x + y * w;
                        if (px[index] == 0) {
                            int y1 = y + 1;
                            while (y1 < h) {
                                if (px[index] != 0) {
                                    return y1 - 1;
                                }
                                y1++;
                                index += w;
                            }
                            return h - 1;
                        } 
                    }
                }
            }
        }

        // Off-canvas coordinates also come back as y unchanged.
        return y;
    }

    public void refresh() {
        // A full recomposite, needed after applyHeightMask, fillTiles, drawScaled or setPixel
        // because those don't redraw the display.
        flushAll();
    }

    public void setPixel(int x, int y, int c) {
        // The pixel is written to both the overlay and pixels, with no bounds check and no display
        // redraw.
        revealTracker.seek(y, c != 0);
    	this.overlayBitmap.setPixel(x, y, c);
        this.pixels[width * y + x] = c;
    }

    public int getPixel(int x, int y) {
        // There is no bounds check: x and y must be on the canvas for the index to mean pixel (x,
        // y).
        return this.pixels[width * y + x];
    }
    
    public void advanceTracker() {
    	// Only the tracker moves; the bitmaps and pixels are left unchanged.
    	revealTracker.advance();
    }

	public int getRevealTop() {
		
		// Reads the tracker's furthest row, the same value drawTo puts into the scratch rectangle.
		return revealTracker.getFurthest();
	}



}
