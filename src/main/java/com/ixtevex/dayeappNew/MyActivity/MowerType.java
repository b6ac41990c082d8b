/*
 * Lists the mower models; keep the order, since stored ordinals select them.
 */
package com.ixtevex.dayeappNew.MyActivity;

// 机型: the stored int is the ordinal
public enum MowerType {
    STANDARD_VERSION_35,
    STANDARD_VERSION_42,
    SIMPLE_VERSION_35
}
