package com.velbevik.view;

/**
 * A screen that remembers the POI and the subject the user last opened in it: the preference keys it
 * stores them under. A screen with none returns null.
 */
public interface PridaTroUtils {
    String getPoiKey();

    String getSubjectKey();
}
