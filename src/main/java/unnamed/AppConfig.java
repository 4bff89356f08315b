/*
 * A process-wide singleton for settings read from string resources, the package version, the trial
 * wave limit, tuning fields and bitmaps. init builds it once from the application context and then
 * sets up ImageLoader; getInstance returns null until then. Bitmaps are decoded unscaled on first
 * request and cached by resource id. getSpriteBitmap chooses an image by the sprite's class.
 * getColors samples a bitmap into a small palette that is cached per bitmap.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.farseer.playplane.R;

import java.util.HashMap;

/**
 * The application's settings, strings and images. init() must run before the first getInstance();
 * the views call it on construction. Images are decoded on first use and kept.
 */
public class AppConfig {

	/**
	 * The trial wave limit when neither the preferences nor the server give one.
	 */
	private static final int DEFAULT_FREE_LEVELS = 20000;

	/**
	 * getPalette indexes this table directly, and getPaletteId always returns 0. With a single
	 * row, any other id throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[][] PALETTES = {
		{0xffffffff, 0xffdddddd, 0xffff4444}
	};

	/**
	 * createFreshBitmap draws one of these at random for every pixel.
	 */
	private static final int[] EARTH = {0xff8b5a2b, 0xff7a4e24, 0xff946236, 0xff6e4520};

	/**
	 * Written under the class lock in init, but read without a lock in getInstance.
	 */
	private static AppConfig instance;

	private final Context context;
	/**
	 * Keyed by the boxed drawable id and used only inside the synchronized load.
	 */
	private final HashMap bitmaps = new HashMap();
	/**
	 * Keyed by the Bitmap object and used only inside the synchronized getColors.
	 */
	private final HashMap colorCache = new HashMap();
	/**
	 * Volatile, so a value stored by setFreeLevels on one thread is seen by getTrialWaveLimit on
	 * another.
	 */
	private volatile int freeLevels;

	public int versionCode;
	public String version = "";
	public String edition;
	public String propertyFile = "airattack.properties";
	/**
	 * Colours of the grass on the ground's surface.
	 */
	public int[] grassColors = {0xff228822, 0xff33aa33, 0xff116611};
	/**
	 * Colours of the foundations under structures.
	 */
	public int[] foundationColors = {0xff777777, 0xff888888, 0xff666666};
	/**
	 * Every enemy is of this type when it is not -1.
	 */
	public int forcedEnemyType = -1;
	/**
	 * Non-zero sends a supply carrier every wave.
	 */
	public int supplyCarrierEveryWave = 0;
	/**
	 * One in pilotChance aircraft shot down leaves a pilot.
	 */
	public int pilotChance = 3;
	/**
	 * One in fallChance aircraft hit falls instead of exploding.
	 */
	public int fallChance = 2;

	private AppConfig(final Context context) {
		this.context = context;
		try {
			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
			version = info.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			// version keeps its initial empty string in this case.
			versionCode = 0;
		}
		edition = getString(getBoolean(R.string.freeTrialVersion) ? R.string.ads : R.string.full);
		// The stored preference wins, and DEFAULT_FREE_LEVELS is used only when there is none.
		freeLevels = GamePrefs.getFreeLevels(context, DEFAULT_FREE_LEVELS);
	}

	/**
	 * Later calls keep the first instance.
	 */
	public static synchronized void init(final Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds no reference to the activity
			// that called init.
			instance = new AppConfig(context.getApplicationContext());
			ImageLoader.init(instance.context);
		}
	}

	public static AppConfig getInstance() {
		return instance;
	}

	public void setFreeLevels(final int freeLevels) {
		this.freeLevels = freeLevels;
	}

	public int getTrialWaveLimit() {
		return freeLevels;
	}

	public String getString(final int resId) {
		return context.getString(resId);
	}

	public boolean getBoolean(final int resId) {
		// trim lets the resource carry surrounding whitespace. parseBoolean gives true only for
		// "true" in any case, and false for anything else.
		return Boolean.parseBoolean(getString(resId).trim());
	}

	public int getInt(final int resId) {
		// A value that is not a number throws NumberFormatException.
		return Integer.parseInt(getString(resId).trim());
	}

	/**
	 * Synchronized, so two threads asking for the same id cannot both decode it and overwrite each
	 * other's cache entry.
	 */
	private synchronized Bitmap load(final int drawableId) {
		Bitmap bitmap = (Bitmap) bitmaps.get(drawableId);
		if (bitmap == null) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// With inScaled false, the image keeps the pixel size of the resource and is not
			// scaled for screen density.
			options.inScaled = false;
			bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
			bitmaps.put(drawableId, bitmap);
		}
		return bitmap;
	}

	public Bitmap getDecorBitmap() {
		return load(R.drawable.decor_tree);
	}

	public Bitmap getStructureBitmap() {
		return load(R.drawable.decor_radar);
	}

	public Bitmap getEnemyImage() {
		return load(R.drawable.sprite_enemy);
	}

	public Bitmap getMissileBitmap() {
		return load(R.drawable.sprite_missile);
	}

	public Bitmap getFragmentBitmap() {
		return load(R.drawable.sprite_fragment);
	}

	public Bitmap getClusterFragmentBitmap() {
		return load(R.drawable.sprite_fragment);
	}

	public Bitmap getBombBitmap() {
		return load(R.drawable.sprite_fragment);
	}

	public Bitmap getCrateBitmap() {
		return load(R.drawable.sprite_crate);
	}

	public Bitmap getTurretBitmap() {
		return load(R.drawable.sprite_turret);
	}

	public Bitmap getMarkerBitmap() {
		return load(R.drawable.marker);
	}

	public Bitmap getScoreIcon() {
		return ImageLoader.getBitmap(ImageLoader.SCORE);
	}

	/**
	 * The player's rocket.
	 */
	public Bitmap getRocketBitmap() {
		return load(R.drawable.sprite_rocket);
	}

	/**
	 * The image for this kind of sprite, or null for sprites drawn without one.
	 */
	public Bitmap getSpriteBitmap(final Sprite sprite) {
		// The first matching branch wins, so order matters. A Drone is also an Airplane through
		// FlyingObject, and it gets the missile image because its test comes first. Any other
		// FlyingObject that was not matched earlier falls to the Airplane branch and gets the
		// enemy image.
		if (sprite instanceof PlayerShip) {
			return load(R.drawable.sprite_soldier);
		} else if (sprite instanceof RiderSprite) {
			return load(R.drawable.sprite_launcher);
		} else if (sprite instanceof Helicopter) {
			return load(R.drawable.sprite_pilot);
		} else if (sprite instanceof Wanderer) {
			return load(R.drawable.sprite_canopy);
		} else if (sprite instanceof Missile || sprite instanceof Drone) {
			return getMissileBitmap();
		} else if (sprite instanceof Bomber || sprite instanceof Truck) {
			return load(R.drawable.sprite_bomber);
		} else if (sprite instanceof Airplane || sprite instanceof RisingSpike) {
			return getEnemyImage();
		} else if (sprite instanceof SupplyCarrier) {
			return getTurretBitmap();
		} else if (sprite instanceof SupplyCrate) {
			return getCrateBitmap();
		} else if (sprite instanceof Warhead) {
			return load(R.drawable.sprite_warhead);
		} else if (sprite instanceof TimedSprite) {
			return load(R.drawable.sprite_bomb);
		} else if (sprite instanceof BouncingObject || sprite instanceof BaseLevel) {
			return getFragmentBitmap();
		} else if (sprite instanceof TimedSpawner) {
			return load(R.drawable.sprite_gas);
		} else if (sprite instanceof Rocket) {
			return load(R.drawable.sprite_fallout);
		}
		return null;
	}

	/**
	 * The image the sprite shows now, scaled to its size.
	 */
	public Bitmap getBitmap(final Sprite sprite) {
		return sprite.getImage();
	}

	/**
	 * Up to eight colours of the bitmap's opaque pixels.
	 */
	public synchronized int[] getColors(final Bitmap bitmap) {
		// The fallback array for a null bitmap is built fresh on every call and is never cached.
		if (bitmap == null) {
			return new int[] {0xffffffff};
		}
		int[] colors = (int[]) colorCache.get(bitmap);
		if (colors == null) {
			final int[] found = new int[8];
			int count = 0;
			// The image is sampled on a grid of about 8 by 8. For a 40x16 bitmap the steps are 5
			// and 2. For a 4x4 bitmap, width/8 is 0, so the step is 1 and every pixel is read.
			final int stepX = Math.max(1, bitmap.getWidth() / 8);
			final int stepY = Math.max(1, bitmap.getHeight() / 8);
			for (int y = 0; y < bitmap.getHeight() && count < found.length; y += stepY) {
				for (int x = 0; x < bitmap.getWidth() && count < found.length; x += stepX) {
					final int c = bitmap.getPixel(x, y);
					// A pixel whose alpha byte is not 0xff counts as already known, so only fully
					// opaque colours are collected. The inner loop then drops repeats.
					boolean known = (c >>> 24) != 0xff;
					for (int i = 0; i < count && !known; i++) {
						known = found[i] == c;
					}
					if (!known) {
						found[count++] = c;
					}
				}
			}
			// If no opaque colour was found, count is 0 and the result is a one-element array
			// holding 0xffffffff. Otherwise arraycopy overwrites index 0 with the first colour
			// found, so 0xffffffff survives only in the empty case.
			colors = new int[Math.max(1, count)];
			colors[0] = 0xffffffff;
			System.arraycopy(found, 0, colors, 0, count);
			// Each Bitmap object is sampled once. Later changes to its pixels are not seen.
			colorCache.put(bitmap, colors);
		}
		return colors;
	}

	/**
	 * The sky behind the ground.
	 */
	public Bitmap createBaseBitmap(final int width, final int height) {
		// RGB_565 has no alpha channel. The gradient runs from top to bottom, and CLAMP holds the
		// end colours outside that range.
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		final Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, 0, 0, height, 0xff3366cc, 0xffaaccff, Shader.TileMode.CLAMP));
		new Canvas(bitmap).drawRect(0, 0, width, height, paint);
		return bitmap;
	}

	/**
	 * Solid ground in random earth colours, from which the terrain is cut.
	 */
	public Bitmap createFreshBitmap(final int width, final int height) {
		final int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = EARTH[MathUtil.randomInt(EARTH.length)];
		}
		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A stride of width matches the row-major layout of the pixels array.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	public int getPaletteId() {
		return 0;
	}

	public int[] getPalette(final int id) {
		return PALETTES[id];
	}

	/**
	 * Bomber speed in units of the level scale.
	 */
	public float getBomberSpeed() {
		return 20.0f;
	}
}
