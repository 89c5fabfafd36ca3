/* Stand-in for react-native-svg's view managers and module (a vector renderer, not rebuilt; no registry serves the library): each manager makes a plain view under the name that the JavaScript side asks for, and draws nothing. */
package com.horcrux.svg;

class SvgViewManager extends RenderableViewManager {
    SvgViewManager() {
        super("RNSVGSvgView");
    }
}
