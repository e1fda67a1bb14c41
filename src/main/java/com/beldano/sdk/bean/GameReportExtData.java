package com.beldano.sdk.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The ext of a "custom" GameReportData: the event to record and its properties.
 */
public class GameReportExtData implements Serializable {

    /**
     * 事件名
     */
    public String event_name;

    /**
     * 事件属性
     */
    public Map<String, Object> event_properties;
}
