package unnamed;

/**
 * Holds a static reference to a {@link Draw} instance.
 */
public abstract class HandlerHolder {

    /**
     * A single static slot. Each setHandler call replaces the previous Draw.
     */
    private static Draw handler;

    public static void setHandler(final Draw handler) {
        HandlerHolder.handler = handler;
    }

}
