/*
 * Keeps tracked events in MMKV under "aw_sdk_sp_user_event" as a FastJson list of EventData, one
 * group per user. reportEvent wraps an event key for saveEvent. saveEvent loads the whole list,
 * adds the event to the current user's group, or to a group with no unique_id when no user info is
 * stored, trims old data and writes the list back. deleteEvents reloads the list and removes the
 * events that match a batch already sent. Each change reads and rewrites the full JSON string.
 */
package app.ad;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 事件上报缓存
 */
public class EventReportCache {
    /**
     * 加载本地事件
     */
    public static List<EventData> loadLocalEvents() {
        // Returns null, not an empty list, when nothing is stored, so callers test the result with
        // Kits.Empty.check.
        String eventListJson = MMKVUtils.kv.getString("aw_sdk_sp_user_event", "");
        if (Kits.Empty.check(eventListJson)) {
            return null;
        } else {
            return FastJsonUtils.toList(eventListJson, EventData.class);
        }
    }

    /**
     * 上报事件;
     */
    public static void reportEvent(String eventKey) {
        if (Kits.Empty.check(eventKey)) {
            LogTool.e("保存要上报的数据Key为空");
            return;
        }
        // Only the event key is set here before the bean is queued.
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = eventKey;
        saveEvent(eventsBean);
    }

    /**
     * 保存事件到本地
     */
    public static void saveEvent(EventData.EventsBean event) {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        List<EventData> eventList = loadLocalEvents();
        // Handles a first save or a save with no stored user. The else branch runs only when both
        // a list and a user exist.
        if (Kits.Empty.check(eventList) || userInfo == null) {
            // With no user, the event joins the first group whose unique_id is empty, and the list
            // is saved at once.
            if (!Kits.Empty.check(eventList) && userInfo == null) { //userinfo为空,eventlist不为空
                boolean hasUnknownEvents = false;
                for (EventData eventsInfo : eventList) {
                    if (Kits.Empty.check(eventsInfo.unique_id)) {
                        hasUnknownEvents = true;
                        if (eventsInfo.events == null) {
                            eventsInfo.events = new ArrayList<>();
                        }
                        eventsInfo.events.add(event);
                        saveEventList(eventList);
                        break;
                    }
                }
                // If no such group exists, control falls through to createEventData with a null
                // user, then to the final save.
                if (hasUnknownEvents) {
                    return;
                }
            } else {
                eventList = new ArrayList<>();
            }
            createEventData(userInfo, eventList, event);
        } else {
            // With 51 groups, the first 5 are dropped and a new group for this event is added,
            // leaving 46 + 1 = 47. This happens even if the user already has a group.
            if (eventList.size() > 50) {
                eventList.subList(0, 5).clear();
                createEventData(userInfo, eventList, event);
                saveEventList(eventList);
                return;
            }
            boolean find = false;
            for (int i = 0; i < eventList.size(); i++) {
                EventData data = eventList.get(i);
                if (!Kits.Empty.check(data.unique_id) && data.unique_id.equals(userInfo.account)) {
                    //找到相应用户上报的内容
                    find = true;
                    List<EventData.EventsBean> events = data.events;
                    // These fields are refreshed on each save for the matched group. app_ver is
                    // the app version name plus "&3.1.2", channel_id is "0" when unset, and
                    // device_id is the IMEI, or the OAID when there is no IMEI.
                    String version = Kits.Package.getVersionName() + "&3.1.2";
                    String channelId = ChannelManage.channelId;
                    data.channel_id = Kits.Empty.check(channelId) ? "0" : channelId;
                    String IMEI = Constants.IMEI;
                    String OAID = Constants.OAID;
                    data.device_id = !Kits.Empty.check(IMEI) ? IMEI : OAID;
                    data.app_ver = version;
                    if (Kits.Empty.check(events)) {
                        events = new ArrayList<>();
                    } else if (events.size() > 100) {
                        events.subList(0, 5).clear();
                    }
                    events.add(event);
                    // Assigned back because events may be the new list created above.
                    data.events = events;
                    break;
                }
            }
            if (!find) {//没有找到用户,创建一个
                createEventData(userInfo, eventList, event);
            }
        }
        saveEventList(eventList);
    }

    /**
     * 保存列表
     */
    public static void saveEventList(List<EventData> saveEvents) {
        String saveStr = FastJsonUtils.toJson(saveEvents);
        MMKVUtils.kv.putString("aw_sdk_sp_user_event", saveStr);
        LogTool.v("aw_event", "保存要上报的数据：" + saveStr);
    }

    /**
     * Adds one group holding only this event. unique_id comes from REPORT_GAME_ID when APP_ID
     * equals "YOUR_APP_ID", otherwise from the account. With neither, it stays unset, which is
     * what the no-user path in saveEvent looks for. device_id and app_ver are not set here;
     * saveEvent fills them the next time it matches this group.
     */
    public static void createEventData(LoginResultBean.DataBean userInfo, List<EventData> eventList, EventData.EventsBean event) {
        EventData eventData = new EventData();
        if (Constants.APP_ID.equals("YOUR_APP_ID")) {
            eventData.unique_id = Constants.REPORT_GAME_ID;
        } else if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
            eventData.unique_id = userInfo.account;
        }
        String channelId = ChannelManage.channelId;
        eventData.channel_id = Kits.Empty.check(channelId) ? "0" : channelId;
        eventData.events = new ArrayList<>();
        eventData.events.add(event);
        eventList.add(eventData);
    }

    /**
     * 删除已经上报成功的事件
     *
     * @param reportedEvents 参与本次上报的事件
     */
    public static void deleteEvents(List<EventData> reportedEvents) {
        // Neither an empty batch nor an empty cache changes what is stored.
        if (Kits.Empty.check(reportedEvents)) {
            return;
        }
        List<EventData> eventList = loadLocalEvents();
        if (Kits.Empty.check(eventList)) {
            return;
        }

        // 移除已经上报的事件
        for (Iterator<EventData> itemIterator = eventList.iterator(); itemIterator.hasNext(); ) {
            EventData localCacheData = itemIterator.next();
            if (localCacheData == null) {
                continue;
            }
            String localId = localCacheData.unique_id;
            // Groups with no unique_id are dropped outright, including events saved while no user
            // existed, whether or not they were in the batch.
            if (Kits.Empty.check(localId)) {
                itemIterator.remove();
                continue;
            }
            List<EventData.EventsBean> localEvents = localCacheData.events;
            // A group whose events were all removed by an earlier call stays stored until this
            // check drops it on a later call.
            if (Kits.Empty.check(localEvents)) {
                itemIterator.remove();
                continue;
            }
            // 取出每一个上报的用户,然后找出当前用户集合
            for (int i = 0; i < reportedEvents.size(); i++) {
                EventData updateCacheData = reportedEvents.get(i);
                String uploadId = updateCacheData.unique_id;
                if (uploadId == null) {
                    continue;
                }
                if (!localId.equals(uploadId)) { // 不是想要删除的,跳到下一条
                    continue;
                }
                List<EventData.EventsBean> eventsBeans = updateCacheData.events;
                if (Kits.Empty.check(eventsBeans)) {
                    continue;
                }
                // A local event is removed when any reported event for the same unique_id has the
                // same timestamp and key. A local event with the same key but a different
                // timestamp stays.
                for (Iterator<EventData.EventsBean> iterator = localEvents.iterator(); iterator.hasNext(); ) {
                    EventData.EventsBean eventsBean = iterator.next();
                    boolean hasEqual = false;
                    for (EventData.EventsBean bean : eventsBeans) {
                        if (bean.timestamp == eventsBean.timestamp && bean.event.equals(eventsBean.event)) {
                            //是已经上报的事件，在上报列表中的事件时间戳、事件key与缓存中的完全一模一样，
                            // 则认为本地缓存的事件已经上报了，需要删除掉它
                            hasEqual = true;
                            break;
                        }
                    }
                    if (hasEqual) {
                        iterator.remove();
                    }
                } // 缓存集合循环 结束
            } //上报用户集合循环 结束
        } //缓存用户集合 循环 结束

        // 重新保存已删除上报过的数据;
        String saveStr = FastJsonUtils.toJson(eventList);
        // Written directly instead of through saveEventList, so no log line is produced here.
        MMKVUtils.kv.putString("aw_sdk_sp_user_event", saveStr);
    }
}
