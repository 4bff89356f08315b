/*
 * Holds one level's world: terrain, particles, wave manager, object pool and six sprite lists
 * grouped by kind. update runs every live sprite and queues the dead ones. applyChanges then
 * applies queued removals and additions at the end of the tick, so no list changes while it is
 * being walked. addEntity and markForRemoval also count spawned and dead aircraft for
 * getLiveAircraftCount. draw paints terrain, particles, then the lists in a fixed order, so later
 * lists appear on top.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.farseer.playplane.R;

import java.util.ArrayList;
import java.util.List;

public class GameLevel {
    public static final boolean isFreeTrial = AppConfig.getInstance().getBoolean(R.string.freeTrialVersion);
    public static boolean canReduceLevels = AppConfig.getInstance().getBoolean(R.string.canReduceLevels);
    /**
     * These detectors are static, so all GameLevel instances share them.
     */
    public static final CollisionDetector otherFinder = new CollisionDetector();
    public static final CollisionDetector unitFinder = new CollisionDetector();
    public static final CollisionDetector targetFinder = new CollisionDetector();
    public static final CollisionDetector aircraftFinder = new CollisionDetector();
    public static final CollisionDetector rocketFinder = new CollisionDetector();
    public static final CollisionDetector clusterFinder = new CollisionDetector();
    private static Paint dashedPaint = new Paint();
    private int spawnedAircraft;
    private int deadAircraft;
    public Difficulty difficulty;
    public final Terrain terrain;
    private WaveManager waveManager;
    public ParticleSystem particles;
    /**
     * A sprite goes into one list, chosen by the first matching type test in applyChanges:
     * ActiveScene, Airplane, TimedSprite, Rocket, TimedSpawner, else other. Removal uses the same
     * order.
     */
    ArrayList aircraftList = new ArrayList();
    ArrayList targetList = new ArrayList();
    ArrayList unitList = new ArrayList();
    ArrayList rocketList = new ArrayList();
    ArrayList clusterList = new ArrayList();
    ArrayList otherList = new ArrayList();
    /**
     * Starts at the hard value. setEasy, setHard and setBottomless overwrite it, and getScale
     * feeds it to sprite speeds.
     */
    float scale = 0.17777778f;
    public int lives = AppConfig.getInstance().getInt(R.string.soldierlives);
    /**
     * Filled during a tick by markForRemoval and addEntity, and emptied only by applyChanges.
     */
    ArrayList pendingRemovals = new ArrayList();
    ArrayList pendingAdditions = new ArrayList();
    public ClassPool pool = null;
    public PlayerShip player = null;
    private boolean gameOver = false;
    int width = 0;
    int height = 0;

    static {
        // The dash pattern is 5 px on, 5 px off.
        dashedPaint.setColor(Color.WHITE);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{5.0f, 5.0f}, 0.0f));
    }

    GameLevel(int mapWidth, int mapHeight, Context ctx) {
        this.width = mapWidth;
        this.height = mapHeight;
        this.terrain = Terrain.create(mapWidth, mapHeight, 0.1599999964237213);
        this.waveManager = new WaveManager(this, this.terrain);
        this.particles = new ParticleSystem(this.terrain);
        this.pool = new ClassPool();
    }

    private void drawMarker(Canvas canvas, float x, float y) {
        // The marker bitmap is centred on x, 80 px above y, inside a dashed circle of radius 110.
        int w = (int) (x - (AppConfig.getInstance().getMarkerBitmap().getWidth() / 2));
        canvas.drawBitmap(AppConfig.getInstance().getMarkerBitmap(), w, y - 80.0f, (Paint) null);
        canvas.drawCircle(x, y, 110.0f, dashedPaint);
    }

    private void drawList(Canvas canvas, ArrayList list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ((Sprite) list.get(i)).draw(canvas);
        }
    }

    private void clearPlayer(PlayerShip toRemove) {
        // Dropping the reference is what makes isPlayerGone() return true.
        this.player = null;
    }

    /**
     * Runs each live sprite's update, then queues the dead ones. The lists change in
     * applyChanges().
     */
    private void collectDead(ArrayList list) {
        // isAlive is checked again after update, so a sprite that dies during its own update is
        // queued in the same tick.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Sprite s = (Sprite) list.get(i);
            if (s.isAlive()) {
                s.update();
            }
            if (!s.isAlive()) {
                markForRemoval(s);
            }
        }
    }

    private void markForRemoval(Sprite toRemove) {
        this.pendingRemovals.add(toRemove);
        if (toRemove instanceof Airplane) {
            // Aircraft deaths are counted when queued, not when they leave the list.
            this.deadAircraft++;
        }
    }

    private void applyChanges() {
        // Removals run before additions, and each removed sprite is unregistered after leaving its
        // list.
        ArrayList list = this.pendingRemovals;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Sprite s = (Sprite) list.get(i);
            if (s instanceof ActiveScene) {
                if (s instanceof PlayerShip) {
                    clearPlayer((PlayerShip) s);
                }
                this.unitList.remove(s);
            } else if (s instanceof Airplane) {
                this.aircraftList.remove(s);
            } else if (s instanceof TimedSprite) {
                this.targetList.remove(s);
            } else if (s instanceof Rocket) {
                this.rocketList.remove(s);
            } else if (s instanceof TimedSpawner) {
                this.clusterList.remove(s);
            } else {
                this.otherList.remove(s);
            }
            s.unregister();
        }
        ArrayList list2 = this.pendingAdditions;
        int size2 = list2.size();
        for (int i2 = 0; i2 < size2; i2++) {
            Sprite s2 = (Sprite) list2.get(i2);
            if (s2 instanceof ActiveScene) {
                this.unitList.add((ActiveScene) s2);
            } else if (s2 instanceof Airplane) {
                this.aircraftList.add((Airplane) s2);
            } else if (s2 instanceof TimedSprite) {
                this.targetList.add((TimedSprite) s2);
            } else if (s2 instanceof Rocket) {
                this.rocketList.add((Rocket) s2);
            } else if (s2 instanceof TimedSpawner) {
                this.clusterList.add((TimedSpawner) s2);
            } else {
                this.otherList.add(s2);
            }
        }
        // Both queues are cleared together, so each sprite queued this tick is handled once.
        this.pendingRemovals.clear();
        this.pendingAdditions.clear();
    }

    public void detonateNear(int px, int py, int radius) {
        // Compares squared distances. The test is strict: with radius 10, a unit at dx 6 and dy 8
        // (100) survives.
        int radiusSquared = radius * radius;
        ArrayList list = this.unitList;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ActiveScene scene = (ActiveScene) list.get(i);
            int dx = ((int) scene.getX()) - px;
            int dy = ((int) scene.getY()) - py;
            if ((dx * dx) + (dy * dy) < radiusSquared) {
                scene.destroy();
            }
        }
    }

    public void draw(Canvas canvas) {
        this.terrain.draw(canvas);
        this.particles.draw(canvas);
        drawList(canvas, this.otherList);
        drawList(canvas, this.aircraftList);
        drawList(canvas, this.targetList);
        drawList(canvas, this.unitList);
        drawList(canvas, this.rocketList);
        drawList(canvas, this.clusterList);
        // A long press draws the target marker around the player's position.
        if (TouchHandler.longPress) {
            drawMarker(canvas, this.player.getX(), this.player.getY());
        }
    }

    public void addEntity(Sprite e) {
        if (e instanceof Airplane) {
            // Counted when queued, so the live count includes aircraft that have not yet joined
            // aircraftList.
            this.spawnedAircraft++;
        }
        this.pendingAdditions.add(e);
    }

    public void setBottomOpen(boolean open) {
        this.terrain.renderer.setOutsideVisible(open);
    }

    public boolean isPlayerGone() {
        return this.player == null;
    }

    public TimedSprite findNearTarget(int px, int py, int radius) {
        // Returns the first target in list order inside the radius, not the nearest one, or null
        // if none is inside it.
        int radiusSquared = radius * radius;
        ArrayList list = this.targetList;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            TimedSprite scene = (TimedSprite) list.get(i);
            int dx = ((int) scene.getX()) - px;
            int dy = ((int) scene.getY()) - py;
            if ((dx * dx) + (dy * dy) < radiusSquared) {
                return scene;
            }
        }
        return null;
    }

    public List findOtherCollisions(Sprite sprite) {
        try {
            return otherFinder.findCollisions(sprite, this.otherList);
        } finally {
        }
    }

    public void endGame() {
        // Lives go to 0 before the player is destroyed, and the flag stays set for isGameOver().
        this.gameOver = true;
        this.lives = 0;
        if (this.player != null) {
            this.player.destroy();
        }
    }

    public List findUnitCollisions(Sprite sprite) {
        try {
            return unitFinder.findCollisions(sprite, this.unitList);
        } finally {
        }
    }

    public boolean isGameOver() {
        return this.gameOver;
    }

    public List findAircraftCollisions(Sprite sprite) {
        try {
            return aircraftFinder.findCollisions(sprite, this.aircraftList);
        } finally {
        }
    }

    /**
     * The player field is set at once, at the horizontal centre with y = 1. The ship joins
     * unitList only after the next applyChanges().
     */
    public void spawnPlayer() {
        this.player = (PlayerShip) this.pool.getPooled(PlayerShip.class);
        this.player.init(this.terrain, this.width / 2, 1, this, true);
        addEntity(this.player);
    }

    public List findTargetCollisions(Sprite sprite) {
        try {
            return targetFinder.findCollisions(sprite, this.targetList);
        } finally {
        }
    }

    public void update() {
        // Lists update in draw-independent order: units, aircraft, targets, rockets, clusters,
        // other. Particles and terrain features follow, then the queued changes, then the terrain
        // refresh.
        collectDead(this.unitList);
        collectDead(this.aircraftList);
        collectDead(this.targetList);
        collectDead(this.rocketList);
        collectDead(this.clusterList);
        collectDead(this.otherList);
        this.particles.updateParticles();
        this.terrain.scatterFeatures();
        applyChanges();
        this.terrain.refresh();
    }

    public float getScale() {
        return this.scale;
    }

    public List findRocketCollisions(Sprite sprite) {
        return rocketFinder.findCollisions(sprite, this.rocketList);
    }

    public float getBaseScale() {
        return 0.17777778f;
    }

    public List findClusterCollisions(Sprite sprite) {
        return clusterFinder.findCollisions(sprite, this.clusterList);
    }

    public PlayerShip getPlayer() {
        return this.player;
    }

    public PlayerShip getPlayerTouching(Sprite sprite) {
        // Null when there is no player or the unit detector finds no contact.
        return (this.player == null || !unitFinder.collides(sprite, this.player)) ? null : this.player;
    }

    /**
     * Returns the first unit collision in the detector's order, or null if there is none.
     */
    public ActiveScene findFirstNeighbour(Sprite center) {
        List bullets = findUnitCollisions(center);
        if (bullets.size() > 0) {
            return (ActiveScene) bullets.get(0);
        }
        return null;
    }

    public void landAircraft() {
        ArrayList list = this.aircraftList;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Airplane a = (Airplane) list.get(i);
            // Lands each aircraft whose horizontal span overlaps the map, with a 10 px margin on
            // each side.
            if (a.getLeft() + a.getWidth() >= -10.0f && a.getLeft() <= this.width + 10) {
                a.land();
            }
        }
    }

    public void addLife() {
        this.lives++;
    }

    public int getLiveAircraftCount() {
        // With 12 spawned and 9 dead this gives 3, counting aircraft still waiting in
        // pendingAdditions.
        return this.spawnedAircraft - this.deadAircraft;
    }

    public int getDeaths() {
        return this.deadAircraft;
    }

    public WaveManager getWaveManager() {
        return this.waveManager;
    }

    public int getWavesPassed() {
        // On wave 1 no wave has passed yet, so this gives 0.
        return getWaveManager().getWaveNumber() - 1;
    }

    public boolean isWarheadActive() {
        // True for a Warhead not marked special, any ClusterBomb among the targets, or any
        // BomberPlane in otherList.
        ArrayList targets = this.targetList;
        int size = targets.size();
        for (int i = 0; i < size; i++) {
            TimedSprite t = (TimedSprite) targets.get(i);
            if ((t instanceof Warhead) && !t.isSpecial()) {
                return true;
            }
            if (t instanceof ClusterBomb) {
                return true;
            }
        }
        ArrayList list = this.otherList;
        int size2 = list.size();
        for (int i2 = 0; i2 < size2; i2++) {
            Sprite s = (Sprite) list.get(i2);
            if (s instanceof BomberPlane) {
                return true;
            }
        }
        return false;
    }

    public void setEasy() {
        // Easy and bottomless play at the smaller scale. Hard restores the default.
        this.scale = 0.13333334f;
        this.difficulty = Difficulty.Easy;
    }

    public void setHard() {
        this.scale = 0.17777778f;
        this.difficulty = Difficulty.Hard;
    }

    public void setBottomless() {
        this.scale = 0.13333334f;
        this.difficulty = Difficulty.BottomLess;
    }

    public Difficulty getDifficulty() {
        return this.difficulty;
    }
}
