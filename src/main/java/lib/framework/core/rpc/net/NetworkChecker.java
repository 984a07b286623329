package lib.framework.core.rpc.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkChecker {

    /**
     * Milliseconds a TCP connect to port 80 of host takes; -1 when it fails. The system property
     * shop.ping.host, when set, replaces the host (runs and tests point it at this machine).
     */
    public int ping(String host, String unused) {
        try (Socket socket = new Socket()) {
            InetAddress address = InetAddress.getByName(System.getProperty("shop.ping.host", host));
            long start = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(address, 80), 3000);
            return (int) (System.currentTimeMillis() - start);
        } catch (Exception e) {
            return -1;
        }
    }
}
