/*
 * Keeps an in-memory map from each domain to its address list, plus a reverse table from IP or
 * domain back to the domain, both rebuilt from EventDatabase under one lock. sync first loads the
 * stored rows into memory, then requests a fresh list through ReportHttpClient; on a successful
 * reply IpSyncCallback saves the list to the database and rebuilds the maps from it. Lookups take
 * the same lock as the rebuild, so a reader sees either the old maps or the new ones, never a
 * half-built pair.
 */
package com.ixriza.ctk.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.ctk.db.EventDatabase;
import com.ixriza.ctk.http.HttpResultModel;
import com.ixriza.ctk.http.ReportCallback;
import com.ixriza.ctk.http.ReportHttpClient;
import com.ixriza.ctk.http.ReportRequest;
import com.ixriza.ctk.http.reporter.CtkErrorReport;
import com.ixriza.ctk.http.api.ReportApi;
import com.ixriza.ctk.http.api.RequestBodies;
import com.ixriza.ctk.model.AddressModel;
import com.ixriza.ctk.util.Logger;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 域名对应的IP列表
 */
public class AddressCache {

    /**
     * Zero-length array used only as the monitor that guards both maps below.
     */
    private final byte[] lock = new byte[0];
    private final HashMap<String, ArrayList<AddressModel>> domainAddresses = new HashMap<>();
    /**
     * Maps each IP to its domain, and each domain to itself, so getAddressesByIp also accepts a
     * domain name.
     */
    private final HashMap<String, String> ipToDomain = new HashMap<>();

    public static class AddressCacheHolder {
        private final static AddressCache INSTANCE = new AddressCache();

        private AddressCacheHolder() {
        }

        public static AddressCache getInstance() {
            return INSTANCE;
        }
    }

    private AddressCache() {
    }

    /**
     * 同步接口和数据库中的内容
     */
    public void sync() {
        // Loading from the database first means lookups have the stored list even if the request
        // fails.
        loadAddresses();
        ReportHttpClient.getInstance().execute(new IpSyncRequest(), new IpSyncCallback());
    }

    /**
     * 从数据库中初始化IP列表到内存中
     */
    private void loadAddresses() {
        synchronized (lock) {
            ArrayList<AddressModel> addresses = EventDatabase.getInstance().getAddresses();
            // An empty or null database result leaves the current maps untouched instead of
            // clearing them.
            if (null != addresses && addresses.size() > 0) {
                domainAddresses.clear();
                ipToDomain.clear();
                for (AddressModel address : addresses) {
                    ArrayList<AddressModel> addressesOfDomain = domainAddresses.get(address.getDomain());
                    if (null == addressesOfDomain) {
                        addressesOfDomain = new ArrayList<>();
                        domainAddresses.put(address.getDomain(), addressesOfDomain);
                    }
                    addressesOfDomain.add(address);
                    ipToDomain.put(address.getIp(), address.getDomain());
                    if (!ipToDomain.containsKey(address.getDomain())) {
                        ipToDomain.put(address.getDomain(), address.getDomain());
                    }
                }
                Logger.debug("内存中的SLB IP列表为：" + domainAddresses + "\n反查表为：" + ipToDomain);
            }
        }
    }

    /**
     * 根据IP或域名获取域名对应的地址列表
     */
    public ArrayList<AddressModel> getAddressesByIp(String ip) {
        synchronized (lock) {
            // An unknown key yields an empty list, unlike getAddressesByDomain, which yields null.
            ArrayList<AddressModel> addresses = new ArrayList<>();
            String domain = ipToDomain.get(ip);
            if (!TextUtils.isEmpty(domain)) {
                addresses = domainAddresses.get(domain);
            }
            return addresses;
        }
    }

    /**
     * 根据域名获取域名对应的地址列表
     */
    public ArrayList<AddressModel> getAddressesByDomain(String domain) {
        synchronized (lock) {
            return domainAddresses.get(domain);
        }
    }

    public static AddressCache getInstance() {
        return AddressCacheHolder.getInstance();
    }

    /**
     * 获取SLB IP列表的请求
     */
    public class IpSyncRequest extends ReportRequest {
        @Override
        public Map<String, Object> getParams() {
            return null;
        }

        @Override
        public Observable<HttpResultModel> createCall(ReportApi api) {
            return api.listRunSip(RequestBodies.create(null, null));
        }
    }

    public class IpSyncCallback extends ReportCallback {
        @Override
        public void onSuccess(String s) {
            try {
                // Guards against an empty body or the literal text null before parsing.
                if (TextUtils.isEmpty(s) || TextUtils.equals("null", s)) {
                    return;
                }
                JSONObject json = new JSONObject(s);
                JSONArray addressJSONArray = json.optJSONArray("ip_list");
                if (null != addressJSONArray && addressJSONArray.length() > 0) {
                    Gson gson = new Gson();
                    ArrayList<AddressModel> addresses = gson.fromJson(
                            addressJSONArray.toString(),
                            new TypeToken<ArrayList<AddressModel>>() {
                            }.getType());
                    if (null != addresses && addresses.size() > 0) {
                        Logger.debug("从接口中获取到的SLB IP列表为：" + addresses);
                        // Saving then reloading means the in-memory maps are always built from the
                        // database rows; a missing or empty ip_list changes nothing.
                        EventDatabase.getInstance().saveAddresses(addresses);
                        loadAddresses();
                    }
                }
            } catch (Exception e) {
                // Any parse error is only printed, so a malformed reply leaves the cache as it
                // was.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // Failures are reported under the tag ipSyncCtkError; the cache keeps its current
            // contents.
            CtkErrorReport.reportSyncError("ipSyncCtkError", e);
        }
    }
}
