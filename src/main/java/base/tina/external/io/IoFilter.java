package base.tina.external.io;

/**
 * The codec of a socket session's stream. A session makes its own instance from the filter
 * class it was opened with.
 */
public interface IoFilter {
}
