package app.imagetask;

/**
 * A list row's picture slot: the image wrapper it loads into, and whether its last load finished.
 * A row clears loaded on each bind; the image callback sets it when the picture arrives and clears
 * it when the load fails.
 */
public final class CityTaskFactory2 {
    public Object target;
    public boolean loaded;
}
