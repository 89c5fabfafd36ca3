// Stand-in for the Nimbus ad SDK's renderer (not served; a renderer is not rebuilt): shows a plain placeholder in place of the bid's markup.
package unnamed;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adsbynimbus.NimbusAdManager;
import com.adsbynimbus.render.AdController;
import com.adsbynimbus.render.AdEvent;
import com.adsbynimbus.request.NimbusResponse;

public final class NimbusResponseRenderer {
    private NimbusResponseRenderer() {
    }

    public static void render(NimbusResponse response, ViewGroup container, NimbusAdManager.Listener listener) {
        TextView placeholder = new TextView(container.getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        container.addView(placeholder, new ViewGroup.LayoutParams(
                response.width > 0 ? response.width : ViewGroup.LayoutParams.MATCH_PARENT,
                response.height > 0 ? response.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        AdController controller = new AdController(placeholder);
        if (listener != null) {
            listener.onAdRendered(controller);
        }
        controller.dispatch(AdEvent.LOADED);
    }
}
