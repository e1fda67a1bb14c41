/*
 * Holds an ip and a port that cannot change, plus a settable link to another SocketAddress to fall
 * back on. A chain forms when a backup has its own backup.
 */
package com.beldano.sdk.bean;

/**
 * Socket 服务端地址，可带一个备用地址（连续失败后切换）
 */
public class SocketAddress {

    private final String ip;
    private final int port;
    /**
     * Null until setBackupAddress is called.
     */
    private SocketAddress backupAddress;

    public SocketAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public SocketAddress getBackupAddress() {
        return backupAddress;
    }

    public void setBackupAddress(SocketAddress backupAddress) {
        this.backupAddress = backupAddress;
    }
}
