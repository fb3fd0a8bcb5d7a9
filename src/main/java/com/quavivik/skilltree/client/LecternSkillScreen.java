/*
 * Declares an empty class whose private constructor blocks instantiation.
 */
package com.quavivik.skilltree.client;

final class LecternSkillScreen {
    private LecternSkillScreen() {}
}
