/* Stand-in for react-native-svg's view managers and module (a vector renderer, not rebuilt; no registry serves the library): each manager makes a plain view under the name that the JavaScript side asks for, and draws nothing. */
package com.horcrux.svg;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

class RenderableViewManager extends SimpleViewManager<View> {
    private final String name;

    RenderableViewManager(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }

    static class GroupViewManager extends RenderableViewManager {
        GroupViewManager() {
            super("RNSVGGroup");
        }
    }

    static class PathViewManager extends RenderableViewManager {
        PathViewManager() {
            super("RNSVGPath");
        }
    }

    static class CircleViewManager extends RenderableViewManager {
        CircleViewManager() {
            super("RNSVGCircle");
        }
    }

    static class EllipseViewManager extends RenderableViewManager {
        EllipseViewManager() {
            super("RNSVGEllipse");
        }
    }

    static class LineViewManager extends RenderableViewManager {
        LineViewManager() {
            super("RNSVGLine");
        }
    }

    static class RectViewManager extends RenderableViewManager {
        RectViewManager() {
            super("RNSVGRect");
        }
    }

    static class TextViewManager extends RenderableViewManager {
        TextViewManager() {
            super("RNSVGText");
        }
    }

    static class TSpanViewManager extends RenderableViewManager {
        TSpanViewManager() {
            super("RNSVGTSpan");
        }
    }

    static class TextPathViewManager extends RenderableViewManager {
        TextPathViewManager() {
            super("RNSVGTextPath");
        }
    }

    static class ImageViewManager extends RenderableViewManager {
        ImageViewManager() {
            super("RNSVGImage");
        }
    }

    static class ClipPathViewManager extends RenderableViewManager {
        ClipPathViewManager() {
            super("RNSVGClipPath");
        }
    }

    static class DefsViewManager extends RenderableViewManager {
        DefsViewManager() {
            super("RNSVGDefs");
        }
    }

    static class UseViewManager extends RenderableViewManager {
        UseViewManager() {
            super("RNSVGUse");
        }
    }

    static class SymbolManager extends RenderableViewManager {
        SymbolManager() {
            super("RNSVGSymbol");
        }
    }

    static class LinearGradientManager extends RenderableViewManager {
        LinearGradientManager() {
            super("RNSVGLinearGradient");
        }
    }

    static class RadialGradientManager extends RenderableViewManager {
        RadialGradientManager() {
            super("RNSVGRadialGradient");
        }
    }

    static class PatternManager extends RenderableViewManager {
        PatternManager() {
            super("RNSVGPattern");
        }
    }

    static class MaskManager extends RenderableViewManager {
        MaskManager() {
            super("RNSVGMask");
        }
    }
}
