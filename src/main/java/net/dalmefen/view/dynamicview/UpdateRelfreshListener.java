/*
 * Callbacks a scroll listener fires after enough items have scrolled by.
 */
package net.dalmefen.view.dynamicview;

public interface UpdateRelfreshListener {
    void updateRelfresh();
    void updateload();
}
