/*
 * Abstract blocking socket task that holds a NIO Selector for subclasses and wraps a given
 * connection in an IoSession keyed by the normalized address. The service and factory passed to
 * setAttr are copied into that session along with the filter class. Call setAttr before
 * createSession, or null attributes are stored. dispose closes the selector and clears the shared
 * references.
 */
package base.tina.external.io.net.socket;

import base.tina.core.task.Task;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoService;
import base.tina.external.io.IoSession;
import base.tina.external.io.IoTask;
import base.tina.external.io.SocketFactory;

import java.nio.channels.Selector;

public abstract class TrusteeSocketTask<F extends IoFilter> extends
        Task implements ISelectorX {

    /**
     * Stored in the session as a Class object under the IoFilter key, not as a filter instance.
     */
    private final Class<F> filterClass;

    private SocketFactory<F> factory;

    private IoService service;

    public IoSession<NioSocketICon> ioSession;

    protected Selector selector;

    protected String url;

    public void setAttr(IoService service, SocketFactory<F> factory) {
        this.service = service;
        this.factory = factory;
    }

    public void setAttr(IoService service) {
        this.service = service;
    }

    public void setAttr(SocketFactory<F> factory) {
        this.factory = factory;
    }

    public TrusteeSocketTask(String address, Class<F> filterClass) {
        super(0);
        this.url = IoTask.formatUrl(address);
        this.filterClass = filterClass;
    }

    @Override
    public void initTask() {
        isBloker = true;// mark as a blocking task
        super.initTask();
    }

    public Class<F> getFilterClass() {
        return filterClass;
    }

    protected void createSession(NioSocketICon con) {
        // Each call replaces any earlier session, so only the latest connection stays reachable
        // through this field.
        ioSession = new IoSession<NioSocketICon>(url);
        ioSession.setAttribute(IoService.class.getName(), service);
        ioSession.setAttribute(SocketFactory.class.getName(), factory);
        ioSession.setAttribute(IoFilter.class.getName(), filterClass);
        ioSession.setIConnection(con);
        ioSession.prefetch();
        ioSession.setListenSerial(getListenSerial());
    }

    @Override
    public final Selector getSelector() {
        return selector;
    }

    @Override
    public void dispose() {
        // Close failures are swallowed; the field is still nulled, so getSelector returns null
        // after dispose either way.
        if (selector != null)
            try {
                this.selector.close();
            } catch (Exception e1) {
            }
        selector = null;
        ioSession = null;
        service = null;
        factory = null;
        super.dispose();
    }
}
