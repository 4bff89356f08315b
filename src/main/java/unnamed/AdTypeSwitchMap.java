package unnamed;

/**
 * Maps {@link AdProvider} ordinals to switch case indices.
 */
class AdTypeSwitchMap {
    static final int[] $SwitchMap$unnamed$AdProvider = new int[AdProvider.values().length];

    static {
        // Each entry has its own try, so an AdProvider constant that no longer exists just leaves its
        // slot at zero.
        try {
            $SwitchMap$unnamed$AdProvider[AdProvider.ADMOB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdProvider[AdProvider.QW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdProvider[AdProvider.OWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
