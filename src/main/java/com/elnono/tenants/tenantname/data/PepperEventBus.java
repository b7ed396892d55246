/*
 * Event types posted on the shared Otto bus; subscribers are matched by the event's class, so each
 * distinct message needs its own class. The empty classes are pure signals, while the others carry
 * one final payload fixed at construction.
 */
package com.elnono.tenants.tenantname.data;

import android.graphics.Bitmap;

import com.dorvono.peppersdk.model.awards.Award;

public final class PepperEventBus {
    public static class UnableToVerifyAppVersion {}
    public static class CurrentGeoLocationUpdated {}
    public static class UserCheckedIn {}
    public static class ProfilePhotoAdded {}
    public static class UserUnauthorised {}

    public static class AvatarChanged {
        public final Bitmap bitmap;
        public AvatarChanged(Bitmap bitmap) { this.bitmap = bitmap; }
    }

    /**
     * Posted by BaseFragment.onResume with the fragment's title and handled by MainActivity.
     */
    public static class UpdateActionBarTitle {
        public final String title;
        public UpdateActionBarTitle(String title) { this.title = title; }
    }

    public static class UpdateActionBarBackground {
        public final int resourceId;
        public UpdateActionBarBackground(int resourceId) { this.resourceId = resourceId; }
    }

    public static class RedeemAward {
        public final Award award;
        public RedeemAward(Award award) { this.award = award; }
    }

    public static class DonatePoints {
        public final int points;
        public DonatePoints(int points) { this.points = points; }
    }

    /**
     * Posted by VersioningProvider; mandatory is true when the running build is below the minimum
     * supported build.
     */
    public static class AppUpdateAvailable {
        public final boolean mandatory;
        public AppUpdateAvailable(boolean mandatory) { this.mandatory = mandatory; }
    }
}
