/*
 * Nests DataBean with settings, timeline, firmware, app and share-url types in a tree, but no
 * class declares a field, so deserializing a response fills none of them.
 */
package com.renvaria.android.sfband.models.responsemodels;

import java.io.Serializable;

public class AppUpdateApiResponse implements Serializable
{
    public static class DataBean implements Serializable
    {

        public static class AppDefaultSettingsBean implements Serializable {

            public static class TimelineBean implements Serializable {
            }
        }

        public static class FirmwareBean implements Serializable {
        }

        public static class AppBean implements Serializable {

            public static class ShareUrlsBean implements Serializable {
            }
        }


    }


}
