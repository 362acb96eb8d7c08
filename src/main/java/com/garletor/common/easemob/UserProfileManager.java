package com.garletor.common.easemob;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 联系人资料同步: tells its listeners when the contacts' nicknames and avatars have been synced
 * with the server.
 */
public class UserProfileManager {

    public interface DataSyncListener {
        void onSyncComplete(boolean success);
    }

    private List<DataSyncListener> syncContactInfosListeners = new CopyOnWriteArrayList<>();

    public void addSyncContactInfoListener(DataSyncListener listener) {
        syncContactInfosListeners.add(listener);
    }

    public void removeSyncContactInfoListener(DataSyncListener listener) {
        syncContactInfosListeners.remove(listener);
    }

    public void notifyContactInfosSyncListener(boolean success) {
        for (DataSyncListener listener : syncContactInfosListeners) {
            listener.onSyncComplete(success);
        }
    }
}
