// Stand-in for the MIMC SDK's client (com.xiaomi.mimc.MIMCUser): the chat service cannot be had, so the
// users logged in within this process reach each other through a relay kept here.
package com.xiaomi.mimc;

import com.xiaomi.mimc.common.MIMCConstant;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MIMCUser {

    /** Gets what other users send to this one, on the sender's thread. */
    public interface MessageHandler {
        void handleMessage(String fromAccount, byte[] payload, String bizType);

        void handleGroupMessage(long topicId, String fromAccount, byte[] payload, String bizType);
    }

    // The relay: logged-in users by account, and the members of each group by topic id.
    private static final Map<String, MIMCUser> online = new ConcurrentHashMap<>();
    private static final Map<Long, Set<MIMCUser>> groups = new ConcurrentHashMap<>();

    private final String appAccount;
    private volatile MIMCConstant.OnlineStatus status = MIMCConstant.OnlineStatus.OFFLINE;
    private volatile MessageHandler messageHandler;

    public MIMCUser(String appAccount) {
        this.appAccount = appAccount;
    }

    public String getAppAccount() {
        return appAccount;
    }

    public MIMCConstant.OnlineStatus getOnlineStatus() {
        return status;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /** An empty account cannot log in. */
    public boolean login() {
        if (appAccount == null || appAccount.isEmpty()) {
            return false;
        }
        online.put(appAccount, this);
        status = MIMCConstant.OnlineStatus.ONLINE;
        return true;
    }

    /** Leaves the relay and every group joined. */
    public void logout() {
        online.remove(appAccount, this);
        for (Set<MIMCUser> members : groups.values()) {
            members.remove(this);
        }
        status = MIMCConstant.OnlineStatus.OFFLINE;
    }

    public void destroy() {
        logout();
        messageHandler = null;
    }

    public void joinUnlimitedGroup(long topicId, Object context) {
        if (status == MIMCConstant.OnlineStatus.ONLINE) {
            groups.computeIfAbsent(topicId, k -> ConcurrentHashMap.newKeySet()).add(this);
        }
    }

    /** Returns whether the account was online to get it; nothing is kept for later. */
    public boolean sendMessage(String toAccount, byte[] payload, String bizType) {
        MIMCUser to = status == MIMCConstant.OnlineStatus.ONLINE ? online.get(toAccount) : null;
        MessageHandler handler = to == null ? null : to.messageHandler;
        if (handler != null) {
            handler.handleMessage(appAccount, payload, bizType);
        }
        return handler != null;
    }

    /** Reaches the other members of the group. */
    public void sendGroupMessage(long topicId, byte[] payload, String bizType) {
        Set<MIMCUser> members = groups.get(topicId);
        if (status != MIMCConstant.OnlineStatus.ONLINE || members == null) {
            return;
        }
        for (MIMCUser member : members) {
            MessageHandler handler = member.messageHandler;
            if (member != this && handler != null) {
                handler.handleGroupMessage(topicId, appAccount, payload, bizType);
            }
        }
    }
}
