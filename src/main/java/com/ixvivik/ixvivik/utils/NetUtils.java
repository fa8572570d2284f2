/*
 * Finds the device's local IPv4 address. It walks the network interfaces and returns the first
 * non-loopback IPv4 address on an interface that is up and not loopback. If none is found or a
 * socket error occurs, it returns an empty string.
 */
package com.ixvivik.ixvivik.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

public class NetUtils {

    /**
     * 本机在局域网中的 IPv4 地址（第一个已启用、非回环网卡上的），没有时返回 ""。
     */
    public static String getLocalIP() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null, and Collections.list would throw on it, so
            // that case returns "" at once.
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The SocketException is only logged, and control falls through to the empty-string
            // return.
            LogUtils.i("NetUtils", "getLocalIP: " + e);
        }
        return "";
    }
}
