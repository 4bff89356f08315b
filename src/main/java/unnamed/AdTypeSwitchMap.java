package unnamed;

/**
 * Maps {@link AdType} ordinals to switch case indices.
 */
class AdTypeSwitchMap {
    static final int[] $SwitchMap$unnamed$AdType = new int[AdType.values().length];

    static {
        // Each entry has its own try, so an AdType constant that no longer exists just leaves its
        // slot at zero.
        try {
            $SwitchMap$unnamed$AdType[AdType.ADMOB.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdType[AdType.QW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdType[AdType.OWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
