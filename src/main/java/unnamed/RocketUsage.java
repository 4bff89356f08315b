/*
 * Enumerates two rocket usage states: downgraded rockets or fully used.
 */
package unnamed;

public enum RocketUsage {
	DOWNGRADED_ROCKETS,
	FULLY_USED
}
