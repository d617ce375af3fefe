// Stand-in for Toasty (es.dmoral.toasty), which no registry serves: plain Android Toasts, placed as Config sets.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds plain Android Toasts placed by the last applied Config; error ignores withIcon and adds
 * no styling, unlike Toasty's error toast.
 */
public final class Toasty {
    private static Integer gravity;
    private static int xOffset;
    private static int yOffset;

    public static Toast normal(Context context, CharSequence message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        if (gravity != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        return toast;
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return normal(context, message, duration);
    }

    public static final class Config {
        private int gravity;
        private int xOffset;
        private int yOffset;

        public static Config getInstance() {
            return new Config();
        }

        public Config setGravity(int gravity, int xOffset, int yOffset) {
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }

        public void apply() {
            Toasty.gravity = gravity;
            Toasty.xOffset = xOffset;
            Toasty.yOffset = yOffset;
        }
    }
}
