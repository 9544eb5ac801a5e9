// Stand-in for the Cocos2d-x engine's GL view. The real one runs queued events on its GL
// thread; there is no GL thread here, so an event runs at once on the caller's thread.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView {

	private static final Cocos2dxGLSurfaceView sInstance = new Cocos2dxGLSurfaceView();

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	public void queueEvent(Runnable event) {
		event.run();
	}
}
