package com.ixriza.ctk.model;

/**
 * One IP of a report server's domain, from the server's "ip_list".
 */
public class AddressModel {
    private String domain;
    private String ip;

    public AddressModel(String domain, String ip) {
        this.domain = domain;
        this.ip = ip;
    }

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return domain + "=" + ip;
    }
}
