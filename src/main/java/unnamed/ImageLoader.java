/*
 * Maps the fixed image codes to drawable resources and caches each decoded bitmap, so every later
 * request for a code returns the same Bitmap object. init() stores the Resources that getBitmap()
 * decodes from, and getBitmap() checks the cache and decodes through drawableId() only on a miss.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.farseer.playplane.R;

/**
 * Icons and HUD buttons by small image codes (not resource ids). Each bitmap is decoded on first
 * use and kept. init() must run before the first getBitmap().
 */
public class ImageLoader {
	static final int SCORE = 1;
	static final int LIFE = 12;
	static final int FIRE_RATE = 14;
	static final int BOOST = 15;
	static final int FLAK = 16;
	static final int BUTTON_EASY = 20;
	static final int BUTTON_HARD = 21;
	static final int BUTTON_BOTTOMLESS = 22;
	static final int BUTTON_HELP = 23;
	static final int BUTTON_MENU = 24;
	static final int BUTTON_PAUSE = 25;
	static final int BUTTON_CLOSE = 26;
	static final int BUTTON_BACK = 27;
	static final int BUTTON_NEXT = 28;

	private static Resources resources;
	/**
	 * Keyed by image code; the codes have gaps, which a SparseArray holds without empty slots.
	 */
	private static final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

	static void init(Context context) {
		resources = context.getResources();
	}

	/**
	 * Synchronized so that two threads missing on the same code never touch the SparseArray at
	 * once.
	 */
	public static synchronized Bitmap getBitmap(int code) {
		Bitmap bitmap = bitmaps.get(code);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(resources, drawableId(code));
			bitmaps.put(code, bitmap);
		}
		return bitmap;
	}

	private static int drawableId(int code) {
		switch (code) {
		case SCORE: return R.drawable.icon_score;
		case LIFE: return R.drawable.icon_life;
		case FIRE_RATE: return R.drawable.icon_firerate;
		case BOOST: return R.drawable.icon_boost;
		case FLAK: return R.drawable.icon_flak;
		case BUTTON_EASY: return R.drawable.button_easy;
		case BUTTON_HARD: return R.drawable.button_hard;
		case BUTTON_BOTTOMLESS: return R.drawable.button_bottomless;
		case BUTTON_HELP: return R.drawable.button_help;
		case BUTTON_MENU: return R.drawable.button_menu;
		case BUTTON_PAUSE: return R.drawable.button_pause;
		case BUTTON_CLOSE: return R.drawable.button_close;
		case BUTTON_BACK: return R.drawable.button_back;
		case BUTTON_NEXT: return R.drawable.button_next;
		// A code without a resource is a programming error and fails at once rather than decoding
		// nothing.
		default:
			throw new IllegalArgumentException("image code: " + code);
		}
	}
}
