// Stand-in for the MIMC SDK's constants (com.xiaomi.mimc.common.MIMCConstant): the online status the app reads.
package com.xiaomi.mimc.common;

public class MIMCConstant {

    public enum OnlineStatus {
        ONLINE,
        OFFLINE
    }
}
