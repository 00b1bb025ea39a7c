// Stand-in for vivo push (com.vivo.push, not served by the registry): told the state a push action ended in (0 is success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
