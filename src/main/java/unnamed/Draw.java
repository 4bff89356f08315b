/*
 * Static drawing helpers for text, icons, rectangles, bars and sprites on an Android Canvas. They
 * share one Paint per purpose and one Matrix, so a setting made by one call, such as text size or
 * alpha, stays on that paint for the next call. Text helpers return the baseline for the following
 * line: y plus textSize per line drawn. Each instance only stores a column and row, and
 * constructing one sets the shared text paint to white, antialiased serif.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Typeface;

public class Draw extends HandlerHolder {

    private static final Paint fillPaint = new Paint();

    private static final Paint textPaint = new Paint();

    private static final Paint alphaPaint = new Paint();

    private static final Matrix m = new Matrix();

    private static final Path p = new Path();

    public static int iconHeight(final int bitmapId) {
        return ImageLoader.getBitmap(bitmapId).getHeight();
    }

    public static int drawLocalizedText(final Canvas canvas, final int stringCode, final int textSize, final int y, final int x) {
        return drawText(canvas, AppConfig.getInstance().getString(stringCode), textSize, y, x, Align.CENTER);
    }

    public static int drawTextCentered(final Canvas canvas, final String text, final int textSize, final int y, final int x) {
        return drawText(canvas, text, textSize, y, x, Align.CENTER);
    }

    public static int drawTextLeft(final Canvas canvas, final String text, final int textSize, final int y, final int x, final int width) {
    	return drawTextClipped(canvas, text, textSize, y, x, width, Align.LEFT);
    }

    public static int drawTextClipped(final Canvas canvas, final String text, final int textSize, final int y, final int x, final int width, final Align align) {
        textPaint.setTextAlign(align);
        textPaint.setTextSize(textSize);
        textPaint.setUnderlineText(false);
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        // The clip spans two text sizes above and below the baseline, from x to x + width, and
        // replaces any earlier clip; save and restore bring the caller's clip back. For textSize
        // 10, x 5, width 100 and y 50, the clip is 5,30 to 105,70.
        canvas.clipRect(x, y - textSize * 2, x + width, y + textSize * 2, Region.Op.REPLACE);
        canvas.drawText(text, x, y, textPaint);
        canvas.restore();
        return y + textSize;
    }

    private static int drawText(final Canvas canvas, final String text, final int textSize, final int y, final int x, final Align align) {
    	textPaint.setTextAlign(align);
        textPaint.setTextSize(textSize);
        textPaint.setUnderlineText(false);
        canvas.drawText(text, x, y, textPaint);
        return y + textSize;
    }

    public static int drawTextLinesCentered(final Canvas canvas, final String[] lines, final int textSize, final int y, final int x) {
    	return drawTextLines(canvas, lines, textSize, y, x, Align.CENTER, false);
    }

    public static int drawTextLines(final Canvas canvas, final String[] lines, final int textSize, int y, final int x, final Align align, final boolean allowUnderline) {
    	final Paint paint = Draw.textPaint;
    	paint.setTextAlign(align);
        paint.setTextSize(textSize);
        String textLine;
        for (int i = 0; i < lines.length; ++i) {
            // With allowUnderline, a line starting with a backslash and U loses those two
            // characters and is underlined. The flag is set again for every line.
            if (allowUnderline && lines[i].startsWith("\\U")) {
                textLine = lines[i].substring(2);
                paint.setUnderlineText(true);
            }
            else {
                textLine = lines[i];
                paint.setUnderlineText(false);
            }
            canvas.drawText(textLine, x, y, paint);
            y += textSize;
        }
        return y;
    }

    /**
     * Builds the matrix that makes it possible to draw a sprite at the correct
     * position with the correct rotation and flipping.
     *
     * @param rotationRadians the rotation in radians
     * @param bitmap the bitmap that we want to hand to the drawing function
     * @return the shared transform matrix
     */
    public static Matrix buildSpriteTransform(final Sprite sprite, final float x, final float y, final boolean flipX,
            final float rotationRadians, final Bitmap bitmap) {
        // The returned matrix is the shared static one, so it must be used before the next call
        // rebuilds it.
        final Matrix m = Draw.m;
        m.reset();
        if (flipX) {
            // Mirroring around x = 0 and then shifting by the bitmap width keeps the flipped image
            // in the same box.
            m.setScale(-1, 1);
            m.postTranslate(bitmap.getWidth(), 0);
        }
        if (rotationRadians != 0) {
            // Matrix rotation takes degrees, hence the conversion: π/2 radians becomes 90 degrees
            // around the sprite's pivot. This is applied before the final move to x, y.
            m.postRotate(rotationRadians * 180 / (float) Math.PI, sprite.getPivotX(), sprite.getPivotY());
        }
        m.postTranslate(x, y);
        return m;
    }

    public static void drawSplitBar(final Canvas canvas, final int x, final int y, final float ratio, final int leftColor, final int rightColor) {
        final int barTotalWidth = 40;
        final int barTotalHeight = 2;
        final int leftX = x - barTotalWidth / 2;
        final int topY = y - barTotalHeight / 2;
        // Example: ratio 0.25 at x 100, y 50 gives a left part of 10 px from x 80 and a right part
        // of 30 px from x 90, both 2 px high from y 49.
        final int left = (int) (barTotalWidth * ratio);
        final int right = barTotalWidth - left;
        fillRect(canvas, leftX, topY, left, barTotalHeight, leftColor);
        fillRect(canvas, leftX + left, topY, right, barTotalHeight, rightColor);
    }

    public static void drawIcon(final Canvas canvas, final int bitmapCode, final int x, final int y) {
        canvas.drawBitmap(ImageLoader.getBitmap(bitmapCode), x, y, null);
    }

    public static void fillRect(final Canvas canvas, final int x, final int y, final int width, final int height, final int color) {
        final Paint p = fillPaint;
        p.setColor(color);
        canvas.drawRect(x, y, x + width, y + height, p);
    }

    public static void drawBitmap(final Canvas canvas, final Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public static void drawSprite(final Canvas canvas, final Sprite sprite) {
        final AppConfig config = AppConfig.getInstance();
        final Bitmap bitmap = config.getBitmap(sprite);
        // The bitmap comes from AppConfig for this sprite, and the shared transform places it at
        // the sprite's left and top.
        final Matrix matrix = Draw.buildSpriteTransform(sprite, sprite.getLeft(), sprite.getTop(), sprite.isFlipped(), sprite.getRotation(), bitmap);
        canvas.drawBitmap(bitmap, matrix, null);
    }
    
    public static int[] getSpriteColors(Sprite sprite) {
    	final AppConfig config = AppConfig.getInstance();
        final Bitmap bitmap = config.getBitmap(sprite);
        return config.getColors(bitmap);
    }

    private final int row;

    private final int column;

    public Draw(final int column, final int row) {
        this.column = column;
        this.row = row;
        // These settings go on the static text paint, so text drawn before any Draw is constructed
        // uses the paint's defaults.
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.SERIF);
    }

    public static int iconWidth(final int bitmapCode) {
        return ImageLoader.getBitmap(bitmapCode).getWidth();
    }

    /**
     * Draws the given text with a right aligned box ending at the x parameter.
     */
    public static int drawTextRightAligned(final Canvas canvas, final String text, final int textSize, final int y, final int x) {
    	return drawText(canvas, text, textSize, y, x, Align.RIGHT);
    }

    /**
     * Draws the given icon with the given alpha.
     */
    public static void drawIconAlpha(final Canvas canvas, final int bitmapCode, final int x, final int y, final int alpha) {
        // alphaPaint is used only here, so its alpha simply stays at the last value set.
        final Paint paint = Draw.alphaPaint;
        paint.setAlpha(alpha);
        canvas.drawBitmap(ImageLoader.getBitmap(bitmapCode), x, y, paint);
    }

    public int getRow() {
        return this.row;
    }

    public int getColumn() {
        return this.column;
    }
}
