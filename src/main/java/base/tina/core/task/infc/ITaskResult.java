/*
 * Contract for anything delivered to listeners; TaskService reads the listen serial to route it
 * and calls dispose after delivery.
 */
package base.tina.core.task.infc;

/**
 * What a task hands back to the listeners. Its serial tells listeners what it is; the listen
 * serial names the listener bound to the request that produced it.
 */
public interface ITaskResult {

	int getSerialNum();

	int getListenSerial();

	void setListenSerial(int listenSerial);

	void dispose();
}
