package dk.lantevik.airattackfull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.admob.android.ads.AdView;

import dk.lantevik.airattackfull.ads.OwnAdView;

import unnamed.SoundManager;
import unnamed.AdManager;
import unnamed.GameState;
import unnamed.AdConfig;
import unnamed.SensorHelper;
import unnamed.AppConfig;

/**
 * Surface hosting the game. The GameState is static, so one thread is shared across view instances
 * and recycled until it has terminated.
 */
public class AirAttackView extends SurfaceView implements SurfaceHolder.Callback {
	private static GameState gameThread;
	
	private AdManager adController;

	private final Context context;
	
	public AirAttackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);

		//config globals
		AppConfig.init(this.context);
		AdConfig.init(context);
		
		//start up ad controller
		adController = new AdManager(context);

		//start up sensor manager
		SensorHelper.init(this.context);
		
		//initialize singletons obtained from context
		SoundManager.initialize(this.context);
		
		//check if pr. activity and thread instance exists, otherwise create one, else recycle and re-initialize it
		if (gameThread == null || gameThread.getState() == Thread.State.TERMINATED) {
			// A Thread can be started only once, so a terminated one is replaced; a new or running
			// one is reinitialized with this holder and context.
			gameThread = new GameState(holder, this.context, adController);
		} else {
			gameThread.reinitialize(holder, context, adController);
		}

		//enable focus
		setFocusable(true);
	}
	
	public GameState getGameThread() {
		return gameThread;
	}
	
	public void attachAdLayout(RelativeLayout adLayout) { 
		adController.setAdContainer(adLayout);
	}

	public void attachAdmobLayout(RelativeLayout admobParentView,
			AdView admobView) {
		adController.setAdmobView(admobParentView, admobView);
	}

	public void attachOwnAdView(OwnAdView adView) {
		adController.setOwnAdView(adView);
	}
	
	public void attachQwAdLayout(RelativeLayout qwParentView) {
		adController.setQwContainer(qwParentView);
	}
	
	//
	// Events which we gratefully steal from our View superclass's warm loving hands
	//
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		return gameThread.handleKeyEvent(msg);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return gameThread.handleKeyEvent(msg);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean value = gameThread.handleTouchEvent(event);
		
		// Sleeping 50 ms on the UI thread after each move limits move handling to about 20 events
		// per second; an interrupt just ends the sleep.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			//sleep a wee bit after each move event
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		
		return value;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return gameThread.handleTrackballEvent(event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (!hasWindowFocus) {
			gameThread.onFocusLost();
		} else {
			gameThread.onFocusGained();
		}
	}
	
	/**
	 * Dynamically resize the view for different screen resolutions.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Only landscape, non-empty sizes reach the game; e.g. 480x800 or 0x0 is ignored.
		if (width >= height && width > 0 && height > 0) {
			gameThread.setSurfaceSize(width, height);
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The thread may have ended while the surface was gone, so it is rebuilt and handed to the
		// activity; start() is called only in state NEW, because starting twice throws.
		if (gameThread.getState() == Thread.State.TERMINATED) {
			gameThread = new GameState(holder, context, adController);
			((AirAttackActivity) context).setGame(gameThread);
		}
		
		if (gameThread.getState() == Thread.State.NEW) {
			//start thread only once, otherwise use recycled state
			gameThread.start();
		}
		gameThread.onSurfaceCreated();
	}
	
	/**
	 * Tells the game thread that the surface is being destroyed.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		gameThread.onSurfaceDestroyed();
	}
}
