package unnamed;

/**
 * A unit that carries an enemy MissileLauncher.
 */
public class RisingSpike extends ActiveScene {
}
