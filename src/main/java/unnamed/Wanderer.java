package unnamed;

import java.util.List;

public class Wanderer extends Sprite {
	
	float drift = 0;
	
	void despawn() {
		// The first child is cast to Helicopter and released before this sprite is removed.
		if (getChildren().size() != 0) {
	        ((Helicopter) getChildren().get(0)).release();
		}
		// Once removed, by the release above or an earlier despawn, there is no second burst.
		if (!isAlive()) {
			return;
		}
		setRemoved(true);
		level.particles.emitRain(getCenterX(), getCenterY(), size);
	}

	public void spawn(Terrain terrain, int x, int y, GameLevel level) {
		spawn(terrain, x, y, true, level);
		speed = level.getScale() * 30;
	}

	@Override
	public void update() {
        if (MathUtil.randomInt(10) == 0) {
            // About one update in ten picks a new drift from -0.2, -0.1, 0, 0.1 or 0.2.
            drift = (MathUtil.randomInt(5) - 2) / 10f;
        }
        
        // A move result of 1 removes the sprite silently. A drift result of 1 goes through despawn,
        // which also spawns a burst.
        switch (moveVertically(.3f)) {
        case 1:
            setRemoved(true);
            break;
        }
        
        if (moveHorizontally(drift) == 1) {
        	despawn();
        }
        
        final List<Sprite> collisionList = level.findOtherCollisions(this);
        for (int count = collisionList.size(), i = 0; i < count; ++i) {
			Object other = collisionList.get(i);
			if (other instanceof LevelSprite || other instanceof Obstacle || other instanceof Rocket) {
				despawn();
			}
		}
        if (level.findRocketCollisions(this).size() > 0) {
        	despawn();
        }
    }

}
