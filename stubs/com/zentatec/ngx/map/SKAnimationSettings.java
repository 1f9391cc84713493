package com.zentatec.ngx.map;

/**
 * Stand-in for the offline map SDK's SKAnimationSettings (the SDK is not served). No renderer is
 * rebuilt, so nothing animates; d is the settings the app passes for "no animation".
 */
public class SKAnimationSettings {
    public static final SKAnimationSettings d = new SKAnimationSettings();
}
