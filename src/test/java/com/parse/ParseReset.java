/*
 * Device.close calls reset after the launched activity has been destroyed.
 */
package com.parse;

/** Clears the Parse SDK's static state, so that the next launch of the app may initialize it again. */
public class ParseReset {

	public static void reset() {
		Parse.destroy();
		Parse.disableLocalDatastore();
	}
}
