/*
 * Scans network interfaces for the first IPv4 address that is not loopback.
 */
package com.drabetro.ctmediacloud.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {

    /**
     * @return 本机的 IPv4 地址，没有时为空串
     */
    public static String getLocalIP() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Interfaces and addresses are taken in system enumeration order and IPv6
                    // addresses are skipped, so with several networks up the first one listed
                    // wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException is printed and the method falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }
}
