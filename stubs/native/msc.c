/* Stand-in for the native library libmsc.so, for runs under Robolectric: GameJNILib loads it before
 * the game library, and no Java code declares natives that resolve to it, so it is empty. */
