/*
 * Opens a non-blocking TCP listening channel on the host and port parsed from the task URL, then
 * accepts incoming connections. The first run opens a selector and registers the channel for
 * accept events; each run then blocks in select and, for every acceptable key, accepts the client,
 * configures its socket, wraps it in an NioSocketICon, creates a session and hands ioSession to
 * LSocketTask.exchangeSelector. initTask sets isCycle, and dispose closes the listening channel
 * before the inherited cleanup.
 */
package base.tina.external.io.net.socket;

import base.tina.external.io.IoFilter;
import base.tina.external.io.IoUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.Set;

/**
 * 初始化socket server 和 监听端口连接，开启selector
 */
public class ASocketTask<F extends IoFilter> extends TrusteeSocketTask<F> {
    public static final int SerialNum = -4092;// 任务序列号;
    private String tag = "AST";
    private ServerSocketChannel ssc;

    public ASocketTask(String url, Class<F> filterClass) {
        super(url, filterClass);
    }

    private void bindAccept(Selector selector) throws IOException {
        // Sets the JVM-wide property so IPv4 addresses are preferred over IPv6 when the host is
        // resolved.
        System.setProperty("java.net.preferIPv6Addresses", "false");

        // Index 1 of the split URL is used as the host and index 2 as the port; a non-numeric port
        // makes parseInt throw NumberFormatException.
        String[] ra = IoUtil.splitURL(this.url);
        String ip = ra[1];
        int port = Integer.parseInt(ra[2]);

        InetSocketAddress isa = new InetSocketAddress(ip, port);
        ssc = ServerSocketChannel.open();
        ssc.socket().bind(isa);
        // Non-blocking mode must be set before register, which otherwise throws
        // IllegalBlockingModeException.
        ssc.configureBlocking(false);
        ssc.register(selector, SelectionKey.OP_ACCEPT);

    }

    @Override
    public void run() throws Exception {
        // The selector is opened lazily, so binding happens only on the first run and later runs
        // reuse the registered channel.
        if (selector == null) {
            selector = SelectorProvider.provider().openSelector();
            bindAccept(selector);
        }
        // select等待有连接的到来
        if (selector.select() > 0) {
            Set<SelectionKey> keys = selector.selectedKeys();
            Iterator<SelectionKey> it = keys.iterator();
            while (it.hasNext()) {
                SelectionKey key = it.next();
                // The selector never clears its selected-key set itself, so without this removal
                // the same key would be handled again after the next select.
                it.remove();// 删除
                if (key.isValid() && key.isAcceptable()) {
                    ServerSocketChannel ss = (ServerSocketChannel) key.channel();
                    SocketChannel sc = ss.accept();
                    sc.configureBlocking(false);
                    Socket socket = sc.socket();
                    // Nagle's algorithm stays enabled, and lingering for one second makes close
                    // wait up to that long for unsent data.
                    socket.setTcpNoDelay(false);
                    socket.setSoLinger(true, 1);
                    NioSocketICon nsi = new NioSocketICon(this);
                    nsi.setSocketChannel(sc);
                    //创建会话
                    createSession(nsi);

                    // Called after createSession so that ioSession refers to the session just
                    // created for this connection.
                    LSocketTask.exchangeSelector(ioSession);

                }

            }
        }

    }

    @Override
    public void initTask() {
        this.isCycle = true;
        super.initTask();
    }

    @Override
    public void dispose() {
        // Closing the selector leaves its channels open, so the listening channel is closed here
        // to free the port.
        if (ssc != null)
            try {
                ssc.close();
            } catch (Exception e) {
            }
        // Clearing the field makes a repeated dispose skip the close.
        ssc = null;
        super.dispose();
    }

    @Override
    public int getSerialNum() {
        return SerialNum;
    }
}
