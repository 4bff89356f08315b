/*
 * Plays the game's sound effects from a single SoundPool. initialize creates the one shared
 * instance, whose constructor loads every effect and keeps the returned sound ids in fields;
 * getInstance returns null before that. Each play method plays its id once at full volume on both
 * channels, and only while enabled, which starts false. setEnabled(true) releases the pool and
 * loads everything again, and setEnabled(false) releases it and leaves soundPool null.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.farseer.playplane.R;

public class SoundManager
{

	/**
	 * Shared playback settings: priority 1, loop 0 plays each sound once without repeating, and
	 * rate 1 is normal speed.
	 */
	private static int priority = 1;
	private static int loop = 0;
	private static int rate = 1;
	/**
	 * The SoundPool plays at most this many streams at once.
	 */
	private static int maxStreams = 6;
	private static SoundManager instance = null;

	final private Context context;
    private SoundPool soundPool;

	private int rocketLaunch;

	private int rocketExplosion;

	private int splash;

	private int ooh;

	private int mouseClick;

	private int bombExplosion;

	private int rocketLaunchAlt;

	private int crash;

	private int gunfire;

	private int napalmExplosion;

	private int clusterBombExplosion;
	
	private int nextWave;

	private int dudBombTicking;

	private int bulletHitsGround;
	
	private int pilotCapture;

	private int supplyCratePickup;

	private int clusterFragmentExplode;

	private int clusterFragmentBounce;

	private int crashLand;

	private int gasBombExplosion;

	private int digging;

	private int parachute;

	private int nukePart1;

	private int nukePart2;
	
	private int jump;

	private boolean enabled;

	private SoundManager(final Context context)
	{
		this.context = context;
		loadSounds(context);
	}
	
	private void releaseSoundPool()
	{
		if (soundPool != null)
		{
			soundPool.release();
		}
		// After a release, soundPool stays null until loadSounds runs again.
		soundPool = null;
	}

	public static void initialize(final Context context)
	{
		// Only the first call creates the instance; later calls keep the first context.
		if (instance == null)
		{
			instance = new SoundManager(context);
		}
	}

	public static SoundManager getInstance()
	{
		return instance;
	}

	private void loadSounds(final Context context)
	{
		// Loading is asynchronous, so a sound played before its load completes may not be heard.
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 1);
		
		rocketLaunch = soundPool.load(context, R.raw.rocketlaunch, 1);
		rocketExplosion = soundPool.load(context, R.raw.rocketexplosion, 1);
		splash = soundPool.load(context, R.raw.splash, 1);
		ooh = soundPool.load(context, R.raw.ooh, 1);
		// Loads the same resource as rocketLaunch under a separate sound id.
		rocketLaunchAlt = soundPool.load(context, R.raw.rocketlaunch, 1);
		gunfire = soundPool.load(context, R.raw.gunfire, 1);
		crash = soundPool.load(context, R.raw.crash, 1);
		mouseClick = soundPool.load(context, R.raw.mouseclick, 1);
		bombExplosion = soundPool.load(context, R.raw.bombexplosion, 1);
		napalmExplosion = soundPool.load(context, R.raw.napalmexplosion, 1);
		clusterBombExplosion = soundPool.load(context, R.raw.clusterbombexplosion, 1);
		nextWave = soundPool.load(context, R.raw.nextwave, 1);
		bulletHitsGround = soundPool.load(context, R.raw.bullethitsground, 1);
		dudBombTicking = soundPool.load(context, R.raw.dudbombticking, 1);
		pilotCapture = soundPool.load(context, R.raw.pilotcapture, 1);
		supplyCratePickup = soundPool.load(context, R.raw.supplycratepickup, 1);
		clusterFragmentExplode = soundPool.load(context, R.raw.clusterfragmentexplode, 1);
		clusterFragmentBounce = soundPool.load(context, R.raw.clusterfragmentbounce, 1);
		crashLand = soundPool.load(context, R.raw.crashland, 1);
		parachute = soundPool.load(context, R.raw.parachute, 1);
		digging = soundPool.load(context, R.raw.digging, 1);
		nukePart1 = soundPool.load(context, R.raw.nuke_part1, 1);
		nukePart2 = soundPool.load(context, R.raw.nuke_part2, 1);
		gasBombExplosion = soundPool.load(context, R.raw.gasbombexplosion, 1);
		jump = soundPool.load(context, R.raw.jump, 1);
	}
	
	public synchronized void reload()
	{
		// Ids from the released pool are not valid in the new one, which is why loadSounds
		// reassigns every field.
		releaseSoundPool();
		loadSounds(context);
	}
	
	public synchronized void setEnabled(final boolean enabled)
	{
		this.enabled = enabled;
		// Enabling always rebuilds the pool, even if it was already loaded by the constructor.
		if(this.enabled)
		{
			reload();
		}
		else
		{
			// Disabling frees the pool's resources at once rather than only muting playback.
			releaseSoundPool();
		}
	}

	/**
	 * Not synchronized, so it reads enabled and soundPool without the lock that setEnabled and
	 * reload hold.
	 */
	public void playRocketLaunch()
	{
		if(enabled)
		{
			// The returned stream id is discarded, so a started sound cannot be stopped or
			// adjusted from here.
			soundPool.play(rocketLaunch, 1f, 1f, priority, loop, rate);
		}
	}

	public void playRocketExplosion()
	{
		if(enabled)
		{
			soundPool.play(rocketExplosion, 1f, 1f, priority, loop, rate);
		}
	}

	public void playOoh()
	{
		if(enabled)
		{
			soundPool.play(ooh, 1f, 1f, priority, loop, rate);
		}
	}

	public void playSplash()
	{
		if(enabled)
		{
			soundPool.play(splash, 1f, 1f, priority, loop, rate);
		}
	}

	public void playCrash()
	{
		if(enabled)
		{
			soundPool.play(crash, 1f, 1f, priority, loop, rate);
		}
	}

	public void playMouseClick()
	{
		if(enabled)
		{
			soundPool.play(mouseClick, 1f, 1f, priority, loop, rate);
		}
	}

	public void playNapalmExplosion()
	{
		if(enabled)
		{
			soundPool.play(napalmExplosion, 1f, 1f, priority, loop, rate);
		}
	}

	public void playBombExplosion()
	{
		if(enabled)
		{
			soundPool.play(bombExplosion, 1f, 1f, priority, loop, rate);
		}
	}

	public void playRocketLaunchAlt()
	{
		if(enabled)
		{
			soundPool.play(rocketLaunchAlt, 1f, 1f, priority, loop, rate);
		}
	}

	public void playGunfire()
	{
		if(enabled)
		{
			soundPool.play(gunfire, 1f, 1f, priority, loop, rate);
		}
	}

	public void playNextWave()
	{
		if(enabled)
		{
			soundPool.play(nextWave, 1f, 1f, priority, loop, rate);
		}
	}

	public void playClusterBombExplosion()
	{
		if(enabled)
		{
			soundPool.play(clusterBombExplosion, 1f, 1f, priority, loop, rate);
		}
	}

	public void playClusterFragmentExplode()
	{
		if(enabled)
		{
			// Played by Bomb.detonate when a bouncing fragment explodes.
			soundPool.play(clusterFragmentExplode, 1f, 1f, priority, loop, rate);
		}
	}

	public void playDudBombTicking()
	{
		if(enabled)
		{
			// loop is 0, so the ticking plays once per call; continuous ticking needs repeated
			// calls.
			soundPool.play(dudBombTicking, 1f, 1f, priority, loop, rate);
		}
	}

	public void playSupplyCratePickup()
	{
		if(enabled)
		{
			soundPool.play(supplyCratePickup, 1f, 1f, priority, loop, rate);
		}
	}

	public void playBulletHitsGround()
	{
		if(enabled)
		{
			soundPool.play(bulletHitsGround, 1f, 1f, priority, loop, rate);
		}
	}

	public void playPilotCapture()
	{
		if(enabled)
		{
			soundPool.play(pilotCapture, 1f, 1f, priority, loop, rate);
		}
	}

	public void playClusterFragmentBounce()
	{
		if(enabled)
		{
			// Each of these methods maps to one resource loaded in loadSounds; adding a sound
			// needs a field, a load line there and a play method like this one.
			soundPool.play(clusterFragmentBounce, 1f, 1f, priority, loop, rate);
		}
	}

	public void playCrashLand()
	{
		if(enabled)
		{
			soundPool.play(crashLand, 1f, 1f, priority, loop, rate);
		}
	}

	public void playParachute()
	{
		if(enabled)
		{
			soundPool.play(parachute, 1f, 1f, priority, loop, rate);
		}
	}

	public void playDigging()
	{
		if(enabled)
		{
			soundPool.play(digging, 1f, 1f, priority, loop, rate);
		}
	}

	public void playNukePart1()
	{
		if(enabled)
		{
			// Part 1 and part 2 are separate sounds; nothing here orders or times them, so callers
			// trigger each one.
			soundPool.play(nukePart1, 1f, 1f, priority, loop, rate);
		}
	}

	public void playNukePart2()
	{
		if(enabled)
		{
			soundPool.play(nukePart2, 1f, 1f, priority, loop, rate);
		}
	}

	/**
	 * Like the other play methods, does nothing while disabled.
	 */
	public void playGasBombExplosion()
	{
		if (enabled)
		{
			soundPool.play(gasBombExplosion, 1f, 1f, priority, loop, rate);
		}
	}
}
