/*
 * Shows a 48-pixel-high house ad, made of an icon and a line of text over a painted gradient
 * background, and opens the ad's URL when tapped. Each time an instance is built or made visible,
 * it picks the next ad from a counter shared by all instances. Every sixth turn shows the purchase
 * ad, and the other turns cycle through a fixed set of texts with a tinted icon. buildLayout
 * replaces the child views and records clickUrl, which openClickUrl later uses. onSizeChanged
 * repaints the background for the new size, and touches are handled only while the view is
 * attached to a window.
 */
package dk.lantevik.airattackfull.ads;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.farseer.playplane.R;

import unnamed.MathUtil;
import unnamed.AppConfig;

public class OwnAdView extends RelativeLayout {
	
	/**
	 * The text order comes from MathUtil.shuffle, run once when the class loads, so it stays fixed
	 * for the process and is shared by all instances.
	 */
	private static int[] adTextIds = MathUtil.shuffle(new int[] {
		R.string.aircontrol_ad_text1,
		R.string.aircontrol_ad_text2,
		R.string.aircontrol_ad_text3,
		R.string.aircontrol_ad_text4,
		R.string.aircontrol_ad_text5,
		}
	);
	
	/**
	 * Shared by all instances and advanced on every rotation, so the choice of ad carries on from
	 * one view to the next.
	 */
	private static int rotationIndex = 0;

	private static final Typeface adTypeface;
	
	static {
		adTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);		
	}

	/**
	 * Set by buildLayout on every rotation; the constructor rotates once, so a URL is present
	 * before any tap reaches openClickUrl.
	 */
	private String clickUrl;
	private final Context context;
	private boolean attached;

	public OwnAdView(Context context) {
		this(context, null, 0);
	}

	/**
	 * Invoked from xml parsing
	 * @param context
	 * @param attrs
	 */
	public OwnAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public OwnAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Must be stored before initView, because initView rotates the ad and buildLayout creates
		// child views and reads resources through this field.
		this.context = context;
		initView(context, attrs, defStyle);
		this.attached = false;
		
		this.setFocusable(true);
		this.setClickable(true);
	}

	private static Bitmap decodeBitmap(Resources resources, int resourceId) {
		Bitmap val;
		if (MathUtil.SCALED_BITMAPS_SUPPORTED) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// turn off scaling bitmaps to device screen, so we can scale them ourselves later
			try {
				// Set by reflection, so a missing or inaccessible field is only logged; decoding
				// then goes on with default options, which may scale the bitmap to screen density.
				opts.getClass().getField("inScaled").set(opts, new Boolean(false));
			} catch (SecurityException e) {
				Log.e(AppConfig.class.getSimpleName(), "Unable to get field inTargetDensity on BitmapFactory.Options", e);
			} catch (NoSuchFieldException e) {
				Log.e(AppConfig.class.getSimpleName(), "Unable to get field inTargetDensity on BitmapFactory.Options", e);
			} catch (IllegalArgumentException e) {
				Log.e(AppConfig.class.getSimpleName(), "Unable to set field value on inTargetDensity on BitmapFactory.Options", e);
			} catch (IllegalAccessException e) {
				Log.e(AppConfig.class.getSimpleName(), "Unable to set field value on inTargetDensity on BitmapFactory.Options", e);
			}
			val = BitmapFactory.decodeResource(resources, resourceId, opts);
		} else {
			val = BitmapFactory.decodeResource(resources, resourceId);
		}
		return val;
	}
	
	/**
	 * Creates a background drawable for the ad
	 * @param rect bounds of the drawable
	 * @param startColor the color to start fill from
	 * @param endColor the color to end fill with
	 * @return a bitmap drawable
	 */
	private Drawable createBackground(Rect rect, int startColor, int endColor) {
		// RGB_565 has no alpha channel, so the bitmap ends up opaque; the half-transparent
		// gradient blends over the base fill while it is drawn.
		Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		OwnAdView.drawGradient(canvas, rect, startColor, endColor);

		return new BitmapDrawable(bitmap);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		this.setFocusable(true);
		this.setClickable(true); 
		
		rotateAd();
	}
	
	private static void drawGradient(Canvas canvas, Rect rect, int startColor, int endColor) {
		// fill with the base color first
		Paint basePaint = new Paint();
		basePaint.setColor(startColor);
		basePaint.setAntiAlias(true);
		canvas.drawRect(rect, basePaint);

		// make a cool gradient
		int start = Color.argb(127, Color.red(endColor), Color.green(endColor), Color.blue(endColor));
		int[] gradientColors = new int[] {start, endColor};

		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);

		// around 43.75 % of all bounds height
		int offset = (int) (rect.height()*0.4375D) + rect.top;

		// For the 48-pixel height forced by onMeasure, offset is (int)(48*0.4375) = 21, so the
		// gradient covers rows 0 to 21 and solid endColor fills the rest.
		gradient.setBounds(rect.left, rect.top, rect.right, offset);
		gradient.draw(canvas);

		// draw a solid rect at the bottom
		Rect bottomBounds = new Rect(rect.left, offset, rect.right, rect.bottom);
		Paint bottomPaint = new Paint();
		bottomPaint.setColor(endColor);
		canvas.drawRect(bottomBounds, bottomPaint);
	}

	private void buildLayout(boolean colorize, int appIconId, int adTextId, int urlId) {
		// Clears the previous ad's children, since every rotation builds a new icon and text.
		this.removeAllViews();

		// Matches the fixed height set in onMeasure. An icon taller than 48 pixels gives a
		// negative padCenter and so negative margins.
		int desiredHeight = 48;

		// add app icon
		Bitmap bitmap = decodeBitmap(context.getResources(), appIconId);

		// set padding from layout roughly equal to icon size
		// I.e. if an icon is being displayed at 36x36, padding
		// will be set to (48-36)/2=6 on each size
		int padCenter = (desiredHeight-bitmap.getHeight())/2;

		final ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);

		// apply a color filter tint to own ad, otherwise keep market icon
		if (colorize) {
			imageView.setColorFilter(0xfff15c6f, PorterDuff.Mode.MULTIPLY);
		}

		RelativeLayout.LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		imageViewLayout.setMargins(padCenter, padCenter, 0, padCenter);
		imageView.setLayoutParams(imageViewLayout);
		// The text view's RIGHT_OF rule below refers to this id to place the text beside the icon.
		imageView.setId(18989);
		imageView.setVisibility(View.VISIBLE);
		addView(imageView);

		// add text to the right of app icon
		TextView text = new TextView(context);
		String adText = AppConfig.getInstance().getString(adTextId);

		// Replaced on each rotation, so a tap opens the URL of the ad currently shown.
		clickUrl = AppConfig.getInstance().getString(urlId);

		text.setText(adText);
		text.setTypeface(adTypeface);
		text.setTextColor(Color.WHITE);
		text.setTextSize(13);
		text.setId(28989);
		RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		textLayout.addRule(RelativeLayout.RIGHT_OF, 18989);
		textLayout.setMargins(padCenter, padCenter, padCenter, padCenter);
		textLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		text.setLayoutParams(textLayout);
		addView(text);
		text.setVisibility(View.VISIBLE);
	}
	
	private void rotateAd() {
		// Counter values 0, 6, 12 and so on give the purchase ad. At 7, for example, showOwnAd
		// uses adTextIds[7 % 5] = adTextIds[2], and the counter then becomes 8.
		if (rotationIndex % 6 == 0) {
				showPurchaseAd();
		} else {
			showOwnAd();
		}
		
		rotationIndex++;
	}
	
	private void showPurchaseAd() {
		buildLayout(false, R.drawable.adicon, R.string.airattack_ad_text, R.string.market_url_to_purchase_airattack);
	}

	private void showOwnAd() {
		// Reads rotationIndex before rotateAd increments it, so the text index follows from the
		// same value that rotateAd tested.
		buildLayout(true, R.drawable.adicon_aircontrol, adTextIds[rotationIndex % adTextIds.length], R.string.aircontrol_market_url_to_own_ad);	
	}

	public void openClickUrl() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
		// Starting an activity from a Context that may not be an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// A failure, such as no app able to handle the URL, is logged, and the tap has no
			// other effect.
			context.startActivity(browserIntent);
		} catch (Exception e) {
			Log.e(getClass().getName(), "Could not open browser on ad click to "+clickUrl, e);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// This flag decides whether onTouchEvent consumes touches and opens the URL.
		attached = true;
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the measured width but forces a height of 48, matching desiredHeight in
		// buildLayout.
		setMeasuredDimension(getMeasuredWidth(), 48);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Bitmap.createBitmap throws for a zero width or height, so no background is made until
		// the view has a real size.
		if (w != 0 && h != 0) {
			Rect bounds = new Rect(0, 0, w, h);
			setBackgroundDrawable(createBackground(bounds, Color.WHITE, Color.BLACK));
		}
		System.gc();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean val = false;
		// A tap's down and moves are consumed and its up opens the URL once; touches before
		// attachment are not consumed.
		if (attached) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				openClickUrl();
			}
			val = true;
		}
		return val;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Every show moves on to the next ad; hiding leaves the counter unchanged.
		if (visibility == View.VISIBLE) {
			rotateAd();
		}
	}
}
