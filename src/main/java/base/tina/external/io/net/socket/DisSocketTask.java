/*
 * Marks a session as disconnected and signals its LSocketTask, raising each flag once. The first
 * loop sets ioSession.disconnect; the second fetches the LSocketTask stored as a session attribute
 * and calls wakeUp only for the caller that flips hasDisConnect.
 */
package base.tina.external.io.net.socket;

import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;
import base.tina.external.io.IoTask;

/**
 * 断开连接
 */
public class DisSocketTask<F extends IoFilter> extends IoTask<NioSocketICon, F> {
    public static final int SerialNum = -4086;// 任务序列号;

    public DisSocketTask(IoSession<NioSocketICon> ioSession) {
        super(ioSession);
    }

    @Override
    public void run() throws Exception {
        // Exits as soon as the flag is true, whether another thread set it or this compareAndSet
        // succeeds.
        while (true) {
            if (ioSession.disconnect.get()) {
                break;
            }

            if (ioSession.disconnect.compareAndSet(false, true)) {
                break;
            }
        }
        // The attribute key is the fully qualified LSocketTask class name.
        LSocketTask ltask = (LSocketTask) ioSession.getAttribute(LSocketTask.class.getName());
        while (true) {
            if (ltask.hasDisConnect.get()) {// 有其他任务调用过
                break;
            }
            // If several disconnect tasks race, only the one whose compareAndSet succeeds calls
            // wakeUp, so the select is woken once.
            if (ltask.hasDisConnect.compareAndSet(false, true)) {
                ltask.wakeUp();//中断select(long)
                break;
            }
        }
    }

    @Override
    public final int getSerialNum() {
        return SerialNum;
    }

    @Override
    protected boolean isNewFilterIns() {
        return false;
    }
}
