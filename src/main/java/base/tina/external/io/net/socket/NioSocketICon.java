/*
 * Wraps one session's SocketChannel together with the task passed in when it was made; close is
 * quiet and does nothing if no channel was set.
 */
package base.tina.external.io.net.socket;

import java.io.IOException;
import java.nio.channels.SocketChannel;

/**
 * The connection of a socket session: its channel and the task that accepted it.
 */
public class NioSocketICon {

	private final TrusteeSocketTask<?> owner;
	private SocketChannel channel;

	public NioSocketICon(TrusteeSocketTask<?> owner) {
		this.owner = owner;
	}

	public TrusteeSocketTask<?> getOwner() {
		return owner;
	}

	public void setSocketChannel(SocketChannel channel) {
		this.channel = channel;
	}

	public SocketChannel getSocketChannel() {
		return channel;
	}

	public void close() {
		if (channel != null) {
			try {
				channel.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
