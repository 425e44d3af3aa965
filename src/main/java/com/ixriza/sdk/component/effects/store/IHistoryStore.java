/*
 * Contract for persisting an IHistory and reading one back.
 */
package com.ixriza.sdk.component.effects.store;

public interface IHistoryStore  {
    void saveHistory(IHistory history);
    IHistory restoreHistory();
}
