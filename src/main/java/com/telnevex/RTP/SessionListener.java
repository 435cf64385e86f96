/*
 * A Session reports connection events to this interface: notifyConnectionError and
 * notifyConnectionStatusInfo call the first and third methods on each registered listener.
 */
package com.telnevex.RTP;

import java.util.Properties;

/**
 * Told by an RTP session when its connection fails, when it ends, and about its connection
 * status (packets sent and received, peer address).
 */
public interface SessionListener {
	void connectionErrorEvent();
	void connectionTerminatedEvent();
	void connectionStatusInfo(Properties p);
}
