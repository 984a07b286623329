package lib.framework.core.rpc.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkChecker {

    /**
     * Milliseconds a TCP connect to port 80 of host takes; -1 when it fails.
     */
    public int ping(String host, String unused) {
        try (Socket socket = new Socket()) {
            InetAddress address = InetAddress.getByName(host);
            long start = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(address, 80), 3000);
            return (int) (System.currentTimeMillis() - start);
        } catch (Exception e) {
            return -1;
        }
    }
}
