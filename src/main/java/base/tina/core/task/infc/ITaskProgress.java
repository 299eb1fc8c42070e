/*
 * Callbacks a task may drive to show its progress: a create call with a maximum, update calls with
 * increments and a finish call, each naming a TaskProgressType.
 */
package base.tina.core.task.infc;

/**
 * Receives the progress of a running task.
 */
public interface ITaskProgress {

	enum TaskProgressType {
		horizontal, cycle, percent, complete, cancel, error
	}

	void createProgress(TaskProgressType type, int max);

	void updateProgress(TaskProgressType type, int increase);

	void finishProgress(TaskProgressType type);
}
