package unnamed;

final class ToggleAdAction extends Command {
	ToggleAdAction(String label)
	{
		super(label);
	}

	@Override
	public boolean perform(PlayerShip playerShip, SupplyCrate supply,
			GameLevel level) {
		// Only a launcher with room for a rocket takes one and plays the sound; the result reports which happened.
		final boolean result;
		if (playerShip.getLauncher().canAddRocket()) {
			playerShip.getLauncher().addRocket();
			SoundManager.getInstance().playSupplyCratePickup();
			result = true;
		} else {
			result = false;
		}

		return result;		
	}
}
