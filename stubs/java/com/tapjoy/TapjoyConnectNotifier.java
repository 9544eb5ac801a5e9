// Stand-in for the Tapjoy SDK's connect listener.
package com.tapjoy;

public interface TapjoyConnectNotifier {

	void connectSuccess();

	void connectFail();
}
