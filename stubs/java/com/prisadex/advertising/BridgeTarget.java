// Stand-in for the Prisadex ad SDK (not served): the page that the JavaScript bridge talks to.
// No ad page is ever shown (no fill), so release() has nothing to let go.
package com.prisadex.advertising;

class BridgeTarget {
    static void release() {
    }
}
