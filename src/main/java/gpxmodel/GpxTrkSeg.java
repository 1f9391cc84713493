package gpxmodel;

/** One track segment of a GPX file: its points as space-separated "lon,lat" pairs. */
public final class GpxTrkSeg {
    public String coordinates;

    public GpxTrkSeg(String coordinates) {
        this.coordinates = coordinates;
    }
}
