package base.tina.external.io;

/**
 * Makes the sockets of the sessions that use filter F; kept in each session's attributes.
 */
public interface SocketFactory<F extends IoFilter> {
}
