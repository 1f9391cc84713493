/*
 * Read-only access to a place's city, region, country and street names.
 */
package search;

public interface PlaceInfo {
    String getCityName();

    String getRegionName();

    String getCountryName();

    String getStreetName();
}
