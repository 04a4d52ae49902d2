// Replacement for the NoInternetDialog library (not served here): a dialog that shows while the
// device has no network connection and goes when it returns. Only the members the app calls.
package am.appwise.components.ni;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

public class NoInternetDialog extends Dialog {

    private NoInternetDialog(Context context, int[] gradient, boolean cancelable) {
        super(context);
        TextView message = new TextView(context);
        message.setText("No Internet Connection");
        message.setTextColor(Color.WHITE);
        message.setPadding(64, 64, 64, 64);
        message.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradient));
        setContentView(message);
        setCancelable(cancelable);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        update();
    }

    private void update() {
        NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            dismiss();
        } else {
            show();
        }
    }

    public static class Builder {
        private final Context context;
        private final int[] gradient = new int[3];
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBgGradientStart(int colour) {
            gradient[0] = colour;
            return this;
        }

        public Builder setBgGradientCenter(int colour) {
            gradient[1] = colour;
            return this;
        }

        public Builder setBgGradientEnd(int colour) {
            gradient[2] = colour;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public NoInternetDialog build() {
            return new NoInternetDialog(context, gradient, cancelable);
        }
    }
}
