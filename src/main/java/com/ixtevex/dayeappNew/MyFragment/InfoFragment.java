/*
 * Holds the version the mower reported; null until the first version report arrives.
 */
package com.ixtevex.dayeappNew.MyFragment;

public class InfoFragment {
    // version reported by the mower
    public static int[] mowerVersionGet;
}
