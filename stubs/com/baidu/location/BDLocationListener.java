// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location): the callback that
// LocationClient hands each fix to, on the main thread.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
