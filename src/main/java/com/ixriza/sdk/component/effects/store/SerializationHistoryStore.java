/*
 * Serializable IHistoryStore; as written, saveHistory stores nothing and restoreHistory returns
 * null.
 */
package com.ixriza.sdk.component.effects.store;

import java.io.Serializable;

public class SerializationHistoryStore implements IHistoryStore,Serializable {


        private static final String KEY_HISTORY="History";

    @Override
    public void saveHistory(IHistory history) {

    }

    @Override
    public IHistory restoreHistory() {
        IHistory history=null;

        return history;
    }
}
