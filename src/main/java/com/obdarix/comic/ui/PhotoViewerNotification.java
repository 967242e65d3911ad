/*
 * Shows a brief popup of an icon centred over an activity's window, with every step driven by one
 * Handler. addNotification replaces the pending icon and queues a show 200 ms later. The show step
 * rebuilds the popup's row of icons, waits another 100 ms, displays it if the activity is not
 * finishing, then queues a hide three seconds on. The icon list, the popup and the handler are
 * shared by these steps, and onStop or onDestroy cancels all queued work and closes the popup.
 */
package com.obdarix.comic.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ht.comic.reader.R;

import java.util.ArrayList;

public class PhotoViewerNotification {

    /**
     * Message codes for the handler; the fire methods keep at most one of each queued.
     */
    private static final int MSG_SHOW_NOTIFICATION = 1;
    private static final int MSG_HIDE_NOTIFICATION = 2;

    private Handler mHandler;

    private Activity mActivity;
    private LinearLayout mView;
    private PopupWindow mPopup;

    /**
     * Icons for the next show; addNotification keeps it at one entry, and the show runnable
     * empties it after displaying.
     */
    private ArrayList<Integer> mImages = new ArrayList<Integer>();

    public PhotoViewerNotification(Activity activity) {
        mActivity = activity;
        mView = new LinearLayout(activity);

        // Wrap-content popup around the LinearLayout, so its size follows however many icons the
        // show step adds.
        mPopup = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPopup.setAnimationStyle(R.style.PhotoViewerNotificationAnimation);

        initHandler();
    }

    private ImageView createNotification(int iconId) {
        ImageView image = new ImageView(mActivity);
        // Padding values are in pixels, not dp, so the spacing shrinks visually on denser screens.
        image.setPadding(10, 10, 10, 10);
        image.setImageResource(iconId);
        return image;
    }

    // hide by delay
    private void fireHideNotification() {
        // Skipping when a hide is already queued means a later show does not push the dismissal
        // back; the popup closes at the first hide's time.
        if (!mHandler.hasMessages(MSG_HIDE_NOTIFICATION))
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_NOTIFICATION, 3000);
    }

    // show by delay
    private void fireShowNotification() {
        // Calls within 200 ms collapse into one show, and because addNotification replaces the
        // list, the last icon added is the one displayed.
        if (!mHandler.hasMessages(MSG_SHOW_NOTIFICATION))
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_NOTIFICATION, 200);
    }

    // add notification
    public void addNotification(int iconId) {
        // Clearing first keeps a single icon: adding A and then B before the show fires displays
        // only B.
        mImages.clear();
        mImages.add(iconId);
        fireShowNotification();
    }

    public void onDestroy() {
        onStop();
    }

    /**
     * Drops pending show and hide messages and the delayed show so nothing fires after the screen
     * stops, then closes the popup if open.
     */
    public void onStop() {
        mHandler.removeCallbacksAndMessages(null);

        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // new Handler() binds to the constructing thread's Looper, so every message and the
        // delayed runnable below run on that thread, one at a time.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                case MSG_SHOW_NOTIFICATION:
                    // fill view with notifications
                    mView.removeAllViews();
                    for (Integer imageResId : mImages) {
                        mView.addView(createNotification(imageResId));
                    }

                    // A finishing activity gets no popup, and the icon list is left untouched.
                    if (!mActivity.isFinishing()) {

                        // show after a short delay
                        // The extra 100 ms wait comes on top of the 200 ms message delay, about
                        // 300 ms in all; the activity is checked again because it may start
                        // finishing meanwhile.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ((mActivity != null) && !mActivity.isFinishing()) {
                                    mPopup.showAtLocation(mActivity.getWindow().getDecorView(),
                                            Gravity.CENTER, 0, 0);

                                    // The list is cleared only after the popup is shown, and then
                                    // the three-second hide is queued.
                                    mImages.clear();
                                    fireHideNotification();
                                }
                            }
                        }, 100);
                    }
                    break;

                case MSG_HIDE_NOTIFICATION:
                    // Closes the popup three seconds after it was shown, unless onStop removed
                    // this message first.
                    mPopup.dismiss();
                    break;
                }

            }
        };
    }
}
