/*
 * Progress callbacks for file transfers: create with a maximum, update by id with an increment,
 * and finish by id; Download is the only type.
 */
package com.brarovan.httpsdk.http.callback;

import base.tina.core.task.infc.ITaskProgress;

/**
 * 文件传输进度回调
 */
public interface IoTaskProgress {

	enum HttpType {
		Download
	}

	void createProgress(HttpType type, ITaskProgress.TaskProgressType taskType, long max);

	/**
	 * increase is the amount added since the last call, not a running total.
	 */
	void updateProgress(String id, HttpType type, ITaskProgress.TaskProgressType taskType, long increase, long max);

	void finishProgress(String id, HttpType type, ITaskProgress.TaskProgressType taskType);
}
