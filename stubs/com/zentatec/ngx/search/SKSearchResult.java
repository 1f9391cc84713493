package com.zentatec.ngx.search;

import com.zentatec.ngx.SKCoordinate;

/**
 * Stand-in for the offline map SDK's SKSearchResult (the SDK is not served): a place a search
 * found. a is its id, b its type, c its name, i its location.
 */
public class SKSearchResult {
    public enum SKSearchResultType { CITY, STREET, HOUSE_NUMBER }

    public long a;
    public SKSearchResultType b;
    public String c;
    public SKCoordinate i;

    public SKSearchResult(long id) {
        this.a = id;
    }
}
