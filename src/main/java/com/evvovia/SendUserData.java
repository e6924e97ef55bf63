package com.evvovia;

import com.amap.api.maps.model.LatLng;
import com.evvovia.common.UserManager;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Video notices to another user over MIMC, and the distance between two map points.
 */
public class SendUserData {

    /**
     * type is "video_fensi", "video_zan" or "video_comzan"; the receiving UserManager counts the
     * notice by that bizType. The account is the target's phone number.
     */
    public static void UserManager(String targetPhone, String type) {
        String payload = "{\"user_id\":" + JSONObject.quote(Url.UserId) + ",\"user_username\":" + JSONObject.quote(Url.userName) + "}";
        UserManager.getInstance().sendMsg(targetPhone, payload.getBytes(StandardCharsets.UTF_8), type);
    }

    // Great-circle distance in metres, as MapMoreAdapter computes it (earth radius 6371 km)
    public static double getDistance(LatLng start, LatLng end) {
        double lon1 = start.longitude * 0.017453292519943295D;
        double lon2 = end.longitude * 0.017453292519943295D;
        double lat1 = start.latitude * 0.017453292519943295D;
        double lat2 = end.latitude * 0.017453292519943295D;
        return (double) 6371 * Math.acos(Math.min(1.0d, Math.max(-1.0d, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2 - lon1)))) * 1000.0d;
    }
}
