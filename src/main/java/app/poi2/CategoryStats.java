package app.poi2;

/** A category of the genius planner: its limits and weights, the user's intensity and its POIs' durations. */
public final class CategoryStats {
    public String name;
    public int categoryId;
    public int maxNumGenius;
    public int duration;
    public int intensityWeight;
    public float intensity;
    public int sumDoRegenerate;
    public int sumDoNotRegenerate;
}
