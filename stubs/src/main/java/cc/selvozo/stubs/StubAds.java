package cc.selvozo.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Part of the ad SDK stand-ins: the little that all of them share (fill rule, posting to the main
 * looper, placeholder views, exposure on attach, splash countdown, full-screen dialog).
 */
public final class StubAds {

    /** Placeholder colours, one per SDK. */
    public static final int COLOR_GDT = 0xFF1565C0;
    public static final int COLOR_TT = 0xFFC62828;
    public static final int COLOR_BAIDU = 0xFF2E7D32;

    /** Error code and the splash length used by every stand-in. */
    public static final int NO_FILL_CODE = 204;
    public static final long SPLASH_MS = 5000;

    private StubAds() {
    }

    /** A position id fills unless it starts with "nofill". */
    public static boolean fills(String posId) {
        return posId == null || !posId.startsWith("nofill");
    }

    /**
     * A position id starting with "renderfail" fills, but the first express ad of each load fails
     * to render.
     */
    public static boolean firstFailsToRender(String posId) {
        return posId != null && posId.startsWith("renderfail");
    }

    public static String noFillMessage(String posId) {
        return "no fill for " + posId;
    }

    /** The number of ads to hand out for a request of {@code asked}: at least one. */
    public static int count(int asked) {
        return Math.max(1, asked);
    }

    /** Runs {@code r} later on the main looper, never inside the caller. Safe from any thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A solid colour block with white "Ad" and {@code text} (normally the position id). */
    public static FrameLayout adView(Context context, int color, String text) {
        FrameLayout frame = new FrameLayout(context);
        fill(frame, color, text);
        return frame;
    }

    /** Turns {@code frame} (an SDK view that is a FrameLayout itself) into such a block. */
    public static void fill(FrameLayout frame, int color, String text) {
        frame.setBackgroundColor(color);
        TextView label = new TextView(frame.getContext());
        label.setText("Ad\n" + text);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setMinHeight(120);
        frame.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Clicking {@code view} posts {@code action}. */
    public static void onClick(View view, final Runnable action) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(action);
            }
        });
    }

    /**
     * Adds a small control showing {@code word} (e.g. "Close", "Skip") to the top right corner of
     * {@code parent}, tagged with the word in lower case; clicking it posts {@code action}.
     */
    public static TextView addControl(FrameLayout parent, String word, Runnable action) {
        TextView control = new TextView(parent.getContext());
        control.setText(word);
        control.setTag(word.toLowerCase(Locale.ROOT));
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x99000000);
        control.setPadding(16, 8, 16, 8);
        onClick(control, action);
        parent.addView(control, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        return control;
    }

    /** Posts {@code r} once {@code view} is attached to a window; at once if it already is. */
    public static void whenAttached(View view, final Runnable r) {
        if (view.isAttachedToWindow()) {
            post(r);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Shows {@code adView} with a "Close" control in a Dialog on {@code activity}. {@code onShown}
     * is posted once it is shown, {@code onClosed} once the dialog is dismissed (by the control
     * or otherwise). Either may be null.
     */
    public static Dialog showDialog(Activity activity, View adView, final Runnable onShown,
                                    final Runnable onClosed) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(adView);
        addControl(frame, "Close", new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
        dialog.setContentView(frame);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onClosed != null) {
                    post(onClosed);
                }
            }
        });
        dialog.show();
        if (onShown != null) {
            post(onShown);
        }
        return dialog;
    }

    /**
     * Splash countdown of {@link #SPLASH_MS}: after {@link #start()} it ticks every second with
     * the time left (5000, 4000, ... 1000 ms), then finishes. {@link #stop()} ends it early.
     */
    public abstract static class Countdown implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private long left = SPLASH_MS;
        private boolean stopped;

        public void start() {
            handler.post(this);
        }

        /**
         * Runs this countdown on a splash view: a "Skip" control ends it early and posts
         * {@code onSkipped}; once the view is attached to a window {@code onShown} is posted and
         * the countdown starts.
         */
        public void runOn(FrameLayout view, final Runnable onShown, final Runnable onSkipped) {
            addControl(view, "Skip", new Runnable() {
                @Override
                public void run() {
                    if (stop()) {
                        onSkipped.run();
                    }
                }
            });
            whenAttached(view, new Runnable() {
                @Override
                public void run() {
                    onShown.run();
                    start();
                }
            });
        }

        /** Ends the countdown; returns false if it had already ended (finished or stopped). */
        public boolean stop() {
            boolean wasRunning = !stopped;
            stopped = true;
            handler.removeCallbacks(this);
            return wasRunning;
        }

        @Override
        public final void run() {
            if (stopped) {
                return;
            }
            if (left <= 0) {
                stopped = true;
                onFinish();
                return;
            }
            onTick(left);
            left -= 1000;
            handler.postDelayed(this, 1000);
        }

        protected void onTick(long msLeft) {
        }

        protected abstract void onFinish();
    }
}
