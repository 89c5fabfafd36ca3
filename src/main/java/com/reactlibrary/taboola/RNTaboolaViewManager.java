package com.reactlibrary.taboola;

import androidx.annotation.Nullable;

import com.cyratra.android.Taboola;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

/**
 * Registers RNTaboolaView with React Native: its props, the fetch command and its events.
 */
public class RNTaboolaViewManager extends SimpleViewManager<RNTaboolaView> {
    private static final int COMMAND_FETCH_CONTENT = 1;

    @Override
    public String getName() {
        return "RNTaboolaView";
    }

    @Override
    public RNTaboolaView createViewInstance(ThemedReactContext reactContext) {
        RNTaboolaView view = new RNTaboolaView(reactContext, reactContext.getJSModule(RCTEventEmitter.class));
        view.setPublisher(Taboola.getPublisher());
        return view;
    }

    @ReactProp(name = "placement")
    public void setPlacement(RNTaboolaView view, String placement) {
        view.setPlacement(placement);
    }

    @ReactProp(name = "mode")
    public void setMode(RNTaboolaView view, String mode) {
        view.setMode(mode);
    }

    @ReactProp(name = "pageType")
    public void setPageType(RNTaboolaView view, String pageType) {
        view.setPageType(pageType);
    }

    @ReactProp(name = "pageUrl")
    public void setPageUrl(RNTaboolaView view, String pageUrl) {
        view.setPageUrl(pageUrl);
    }

    @ReactProp(name = "targetType")
    public void setTargetType(RNTaboolaView view, String targetType) {
        view.setTargetType(targetType);
    }

    @ReactProp(name = "handleOrganicClick", defaultBoolean = true)
    public void setHandleOrganicClick(RNTaboolaView view, boolean handleOrganicClick) {
        view.setTaboolaHandleOrganicClick(handleOrganicClick);
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("fetchContent", COMMAND_FETCH_CONTENT);
    }

    /** fetchContent takes the React Native version as its argument. */
    @Override
    public void receiveCommand(RNTaboolaView view, int commandId, @Nullable ReadableArray args) {
        if (commandId == COMMAND_FETCH_CONTENT) {
            view.loadContent(args != null && args.size() > 0 ? args.getString(0) : "");
        }
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (RNTaboolaEvent event : RNTaboolaEvent.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }
}
