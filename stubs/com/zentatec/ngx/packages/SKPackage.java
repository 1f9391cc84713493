package com.zentatec.ngx.packages;

/** Stand-in for the offline map SDK's SKPackage (the SDK is not served): an installed offline map package; a is its name. */
public class SKPackage {
    public final String a;

    public SKPackage(String name) {
        this.a = name;
    }
}
