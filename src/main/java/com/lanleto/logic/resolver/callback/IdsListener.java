/*
 * Callback that receives an array of integer ids.
 */
package com.lanleto.logic.resolver.callback;

public interface IdsListener {
    void onIds(int[] ids);
}
