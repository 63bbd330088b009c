/*
 * Holds the three init options read by JaltalorApi.init, filled through a chained Builder; once
 * built they only have getters.
 */
package com.jaltalor.sdk.openapi;

import com.jaltalor.sdk.JaltalorServiceListener;

public class JaltalorServiceConfig {

    /**
     * 资讯拉取监听
     */
    private JaltalorServiceListener mJaltalorServiceListener;

    /**
     * 位置信息
     */
    private String mLocation;

    /**
     * 用户标识
     */
    private String mAppUid;


    public JaltalorServiceListener getJaltalorServiceListener() {
        return mJaltalorServiceListener;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getAppUid() {
        return mAppUid;
    }

    /**
     * Copies the builder's current values, so later setter calls on the same builder leave an
     * already built config unchanged.
     */
    private JaltalorServiceConfig(Builder builder) {
        mLocation = builder.mLocation;

        mAppUid = builder.mAppUid;

        mJaltalorServiceListener = builder.mJaltalorServiceListener;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * No setter or build checks its input; nulls pass through, only JaltalorApi.init rejects a
     * missing listener, and location and appUid may stay null.
     */
    public static class Builder {

        /**
         * 外部入参
         */

        private JaltalorServiceListener mJaltalorServiceListener;
        private String mLocation;
        private String mAppUid;

        private Builder() {
        }


        public Builder setJaltalorServiceListener(JaltalorServiceListener listener) {
            mJaltalorServiceListener = listener;
            return this;
        }


        public Builder setLocation(String location) {
            mLocation = location;
            return this;
        }


        public Builder setAppUid(String appUid) {
            mAppUid = appUid;
            return this;
        }


        public JaltalorServiceConfig build() {
            return new JaltalorServiceConfig(this);
        }
    }
}
