/*
 * Lets code holding a task reach the Selector it selects on.
 */
package base.tina.external.io.net.socket;

import java.nio.channels.Selector;

/**
 * A task that selects on its own selector.
 */
public interface ISelectorX {

	Selector getSelector();
}
