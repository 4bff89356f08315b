package unnamed;

final class ToggleAdAction extends Command {
	ToggleAdAction(String keyCode)
	{
		super(keyCode);
	}

	@Override
	public boolean perform(PlayerShip playerShip, SupplyCrate supply,
			GameLevel level) {
		// Only an airborne rider gets the tilt reset and sound; the result reports which happened.
		final boolean result;
		if (playerShip.getRider().isAirborne()) {
			playerShip.getRider().resetTilt();
			SoundManager.getInstance().playSupplyCratePickup();
			result = true;
		} else {
			result = false;
		}

		return result;		
	}
}
