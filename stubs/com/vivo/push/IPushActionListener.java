// Stand-in for vivo push's IPushActionListener (com.vivo.push): the answer to turnOnPush; 0 is success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
