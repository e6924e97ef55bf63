// Stand-in for Toasty: platform Toasts, coloured by kind where the toast has a view, and with a
// sign before the text when an icon is asked for.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.Toast;

public class Toasty {

    public static Toast success(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, withIcon ? "✔ " + text : text, duration, 0xFF2E7D32);
    }

    public static Toast error(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, withIcon ? "✖ " + text : text, duration, 0xFFC62828);
    }

    public static Toast warning(Context context, CharSequence text, int duration, boolean withIcon) {
        return make(context, withIcon ? "! " + text : text, duration, 0xFFEF6C00);
    }

    public static Toast normal(Context context, CharSequence text) {
        return make(context, text, Toast.LENGTH_SHORT, 0xFF424242);
    }

    private static Toast make(Context context, CharSequence text, int duration, int color) {
        Toast toast = Toast.makeText(context, text, duration);
        if (toast.getView() != null && toast.getView().getBackground() != null) {
            toast.getView().getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return toast;
    }
}
