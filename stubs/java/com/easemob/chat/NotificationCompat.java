package com.easemob.chat;

import android.app.Notification;
import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK 2.x (not served): replaces its
 * {@code com.easemob.chat.NotificationCompat} (its copy of the support notification builder),
 * here a thin wrapper of {@link Notification.Builder}.
 */
public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
