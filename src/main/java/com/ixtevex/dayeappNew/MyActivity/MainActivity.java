/*
 * Holds only the static firmware version, which the update screen shows as v1.2.0.8.
 */
package com.ixtevex.dayeappNew.MyActivity;

public class MainActivity {
    // version of the firmware files in assets
    public static int[] mowerVersion = {1, 2, 0, 8};
}
