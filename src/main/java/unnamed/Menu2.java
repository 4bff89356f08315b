/*
 * On start, a special instance calls finish(false); any other is marked removed.
 */
package unnamed;

public class Menu2 extends TimedSprite {
	
	@Override
	void onStart() {
		if (isSpecial()) {
			finish(false);
		}
		else {
			setRemoved(true);
		}
	}

	@Override
	public void spawn(Terrain terrain, int x, int y, GameLevel level) {
		super.spawn(terrain, x, y, level);
	}
}
