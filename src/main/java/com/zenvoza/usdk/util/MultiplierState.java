/*
 * Two static fields shared by the whole process; enabled starts false and multiplier starts at 1.
 */
package com.zenvoza.usdk.util;

/**
 * The multiplier the plugin runs with; SdkUtils.setPluginLevel applies it, loadPlugin brings it back.
 */
public class MultiplierState {
    public static boolean enabled;
    public static int multiplier = 1;
}
