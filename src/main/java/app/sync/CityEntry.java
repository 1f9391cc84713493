package app.sync;

import java.util.HashMap;

/** A city of a guide's download index: the files of its subjects, by subject id. */
public class CityEntry {
    public HashMap<String, SubjectEntry> subjects;
}
