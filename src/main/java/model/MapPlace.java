package model;

/** A place picked on the map, known by its id; a message about it names the place by this id. */
public final class MapPlace {
    public final int id;

    public MapPlace(int id) {
        this.id = id;
    }
}
