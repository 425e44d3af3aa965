package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * The report module's service at "/omt_sdk_report_base/action": business data for the big-data
 * (Kafka) report.
 */
public interface ReportProviderService extends IProvider {
    void reportBusinessDataToKafka(String topic, String eventName, Map<String, Object> records);
}
