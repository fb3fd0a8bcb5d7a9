/*
 * Holds no members and cannot be instantiated; its only constructor is private.
 */
package com.quavivik.skilltree;

final class Slot {
    private Slot() {}
}
