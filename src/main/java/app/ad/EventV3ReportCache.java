/*
 * Keeps pending analytics events as one JSON list under a single MMKV key, grouped into records
 * that carry user_id, channel_id, device info and an events list. saveEvent is the write path: it
 * loads the whole list through loadAllEvents and appends the event to one of three places. These
 * are the logged-in account's record, a record with no user_id when logged out, or a new record
 * from appendNewUserEvent. It then rewrites the whole list with saveEventList. loadSysEvents
 * returns a filtered copy that is never written back, and removeReportedEvents takes out what an
 * upload sent by matching user_id, event_time and event_id. The class has no fields, so every call
 * reads and writes the full stored string.
 */
package app.ad;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用户事件数据缓存
 */
public class EventV3ReportCache {

    /**
     * 获取本地保存的系统事件
     */
    public static List<EventV3Data> loadSysEvents() {
        // A missing or empty stored string means nothing is queued, and callers then get null
        // rather than an empty list.
        String eventListJson = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3", "");
        if (Kits.Empty.check(eventListJson)) return null;
        List<EventV3Data> localSysEventList = FastJsonUtils.toList(eventListJson, EventV3Data.class);
        for (EventV3Data eventV3Data : localSysEventList) {
            // Records whose events list is null or empty are returned unchanged.
            if (!Kits.Empty.check(eventV3Data.events)) {
                List<EventV3Data.EventsBean> sysEventsBeans = new ArrayList<>();
                for (EventV3Data.EventsBean event : eventV3Data.events) {
                    // An id passes when it contains "sys" anywhere, so "sys.startup" is kept and
                    // an id without that text is dropped; the old id "sys.idcard" is renamed to
                    // "sys.idcert" as in loadAllEvents.
                    if (event.event_id.contains("sys")) {
                        if (event.event_id.equals("sys.idcard")) event.event_id = "sys.idcert";//身份认证事件
                        sysEventsBeans.add(event);
                    }
                }
                // The filtered list replaces the events only in this parsed copy and nothing is
                // saved, so the stored non-sys events stay in MMKV.
                eventV3Data.events = sysEventsBeans;
            }
        }
        return localSysEventList;
    }

    /**
     * 获取本地保存的全部事件
     */
    public static List<EventV3Data> loadAllEvents() {
        // Unlike loadSysEvents, this keeps every event and only renames "sys.idcard". It also
        // returns null when nothing is stored.
        String eventListJson = MMKVUtils.kv.getString("aw_sdk_sp_user_event_v3", "");
        if (Kits.Empty.check(eventListJson)) return null;
        List<EventV3Data> list = FastJsonUtils.toList(eventListJson, EventV3Data.class);
        //替换旧的事件ID
        if (list != null && list.size() > 0) {
            for (EventV3Data d : list) {
                // The rename changes only the parsed objects; it reaches storage when saveEvent or
                // removeReportedEvents writes the list back.
                for (EventV3Data.EventsBean e : d.events) {
                    if (e.event_id.equals("sys.idcard")) {
                        e.event_id = "sys.idcert";//身份认证事件
                    }
                }
            }
        }
        return list;
    }

    /**
     * 添加事件，有数据就保存
     *
     * @param key 事件Key
     */
    public static void reportEventByKey(String key) {
        // A null or empty key is logged and dropped; otherwise a bare EventsBean with only
        // event_id set is queued through saveEvent.
        if (Kits.Empty.check(key)) {
            LogTool.e("保存要上报的数据Key为空");
            return;
        }
        EventV3Data.EventsBean eventsBean = new EventV3Data.EventsBean();
        eventsBean.event_id = key;
        saveEvent(eventsBean);
    }

    /**
     * Adds one event to the stored queue and then writes the full list back. There are three
     * paths: no stored records or no logged-in user, a list of more than 50 records, and the
     * normal lookup of the account's record.
     */
    public static void saveEvent(EventV3Data.EventsBean eventsBean) {
        //异常和启动事件附带项目别名
        if (eventsBean.event_id.equals("sys.exception") || eventsBean.event_id.equals("sys.startup")) {
            // The alias is written into the event's existing properties map; no map is created
            // here, so the alias is stored with the event itself.
            Map<String, Object> properties = eventsBean.properties;
            properties.put("project_alias", Constants.GAME_ALIAS);
        }
        // User info and the event list are read fresh from MMKV on every call.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        List<EventV3Data> localEventList = loadAllEvents();
        // If the list is empty it is replaced by a new one even when a user is logged in, and that
        // user then gets a single new record.
        if (Kits.Empty.check(localEventList) || userInfo == null) {
            //有本地数据但未登录：添加到没有用户id的记录下
            if (!Kits.Empty.check(localEventList) && userInfo == null) {
                // Only the first record with an empty user_id receives the event, and the list is
                // saved at once. For example, with records [u1, no user] while logged out, the
                // event joins the second record. If no such record exists, control falls through
                // to appendNewUserEvent.
                for (EventV3Data eventV3Data : localEventList) {
                    if (Kits.Empty.check(eventV3Data.user_id)) {
                        if (eventV3Data.events == null) eventV3Data.events = new ArrayList<>();
                        eventV3Data.events.add(eventsBean);
                        //保存数据
                        saveEventList(localEventList);
                        return;
                    }
                }
            } else {
                //本地没有数据，新建列表
                localEventList = new ArrayList<>();
            }
            //新增一条用户记录
            appendNewUserEvent(userInfo, localEventList, eventsBean);

        } else {
            boolean isHas = false;//是否有本地保存
            //记录过多时删除最早的5条并新增记录
            if (localEventList.size() > 50) {
                // At 51 or more records the five oldest (indices 0 to 4) are removed, and a new
                // record is appended without searching for an existing one. So 51 records become
                // 47, and the account can end up with several records.
                localEventList.subList(0, 5).clear();
                appendNewUserEvent(userInfo, localEventList, eventsBean);
                saveEventList(localEventList);
                return;
            }
            for (int i = 0; i < localEventList.size(); i++) {
                //查找当前登录用户的记录
                EventV3Data localEventV3Data = localEventList.get(i);
                // Records without a user_id hold logged-out events and are never matched to an
                // account.
                if (Kits.Empty.check(localEventV3Data.user_id)) continue;
                // Only the first record whose user_id equals the logged-in account is updated,
                // because of the break below.
                if (localEventV3Data.user_id.equals(userInfo.account)) {
                    isHas = true;
                    List<EventV3Data.EventsBean> events = localEventV3Data.events;
                    String awChannelId = ChannelManage.channelId;
                    // Channel, device id and app version on the matched record are refreshed on
                    // each save; device_id prefers IMEI and falls back to OAID when IMEI is empty.
                    localEventV3Data.channel_id = Kits.Empty.check(awChannelId) ? "0" : awChannelId;
                    String imei = Constants.IMEI;
                    String oaid = Constants.OAID;
                    localEventV3Data.device_id = !Kits.Empty.check(imei) ? imei : oaid;
                    localEventV3Data.app_ver = Kits.Package.getVersionName();
                    // A list of more than 100 events loses its five oldest before the append, so
                    // 101 events become 97.
                    if (Kits.Empty.check(events)) {
                        events = new ArrayList<>();
                    } else if (events.size() > 100) {
                        events.subList(0, 5).clear();
                    }
                    events.add(eventsBean);
                    // Assigned back because a null or empty list was replaced by a new object
                    // above.
                    localEventV3Data.events = events;
                    break;
                }
            }
            // No record exists for this account yet, so a new one goes at the end.
            if (!isHas) {
                //没有找到这个数据
                appendNewUserEvent(userInfo, localEventList, eventsBean);
            }
        }
        //提交数据
        saveEventList(localEventList);
    }

    /**
     * Overwrites the whole stored value with this list, so callers pass the complete list, not
     * just new entries.
     */
    public static void saveEventList(List<EventV3Data> localEventList) {
        //提交数据
        String json = FastJsonUtils.toJson(localEventList);
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3", json);
        LogTool.v("aw_event", "保存要上报的数据：" + json);
    }

    /**
     * 组合数据
     */
    public static void appendNewUserEvent(LoginResultBean.DataBean userInfo,
                                          List<EventV3Data> localEventList, EventV3Data.EventsBean eventsBean) {
        // Builds a record holding only the given event and appends it to the caller's list without
        // saving. user_id comes from REPORT_GAME_ID when APP_ID equals the string checked below;
        // otherwise it comes from the account and stays unset when logged out. Unlike the update
        // path in saveEvent, device_id and app_ver are not set here.
        EventV3Data bean = new EventV3Data();
        if (Constants.APP_ID.equals("APP_ID_PLACEHOLDER")) {
            //指定应用使用上报用的游戏ID作为用户id
            bean.user_id = Constants.REPORT_GAME_ID;
        } else {
            if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                //有登录信息时使用账号作为用户id
                bean.user_id = userInfo.account;
            }
        }
        String awChannelId = ChannelManage.channelId;
        bean.channel_id = Kits.Empty.check(awChannelId) ? "0" : awChannelId;
        bean.events = new ArrayList<>();
        bean.events.add(eventsBean);
        localEventList.add(bean);
    }

    /**
     * 删除已经上报的事件
     */
    public static void removeReportedEvents(List<EventV3Data> deleteList) {
        if (Kits.Empty.check(deleteList)) {
            return;
        }
        // Works on a fresh load rather than on the list the caller uploaded, so events queued
        // after the upload stay unless they match.
        List<EventV3Data> localEventList = loadAllEvents();
        if (Kits.Empty.check(localEventList)) {
            return;
        }
        Iterator<EventV3Data> allUserIterator = localEventList.iterator();
        while (allUserIterator.hasNext()) {
            EventV3Data localEventV3Data = allUserIterator.next();
            if (localEventV3Data == null) continue;
            //用户id
            String localUniqueId = localEventV3Data.user_id;
            // Records with no user_id or no events are dropped even when they are not in
            // deleteList, so any call with a non-empty deleteList discards events queued while
            // logged out.
            if (Kits.Empty.check(localUniqueId)) {
                allUserIterator.remove();
                continue;
            }
            List<EventV3Data.EventsBean> events = localEventV3Data.events;
            if (Kits.Empty.check(events)) {
                allUserIterator.remove();
                continue;
            }
            // A local record is compared with every delete record that has the same user_id, so
            // duplicate user_ids in deleteList are all applied.
            for (int i = 0; i < deleteList.size(); i++) {
                EventV3Data deleteEventV3Data = deleteList.get(i);
                String deleteUniqueId = deleteEventV3Data.user_id;
                if (deleteUniqueId == null) continue;
                if (!localUniqueId.equals(deleteUniqueId)) continue;
                List<EventV3Data.EventsBean> deleteEvents = deleteEventV3Data.events;
                if (Kits.Empty.check(deleteEvents)) continue;
                Iterator<EventV3Data.EventsBean> eventsIterator = events.iterator();
                while (eventsIterator.hasNext()) {
                    EventV3Data.EventsBean localEventsBean = eventsIterator.next();
                    boolean isHas = false;
                    for (EventV3Data.EventsBean deleteEventBean : deleteEvents) {
                        // An event goes only when both event_time and event_id equal those of one
                        // delete entry; properties are not compared, and local duplicates of that
                        // pair are all removed.
                        if (deleteEventBean.event_time == localEventsBean.event_time && deleteEventBean.event_id.equals(localEventsBean.event_id)) {
                            isHas = true;
                            break;
                        }
                    }
                    if (isHas) eventsIterator.remove();
                }
            }
        }
        //保存删除后的数据
        String json = FastJsonUtils.toJson(localEventList);
        // Written directly rather than through saveEventList, so this save is not logged. A record
        // emptied above stays stored until a later call drops it at the empty-events check.
        MMKVUtils.kv.putString("aw_sdk_sp_user_event_v3", json);
    }
}
