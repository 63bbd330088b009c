/*
 * Holds a phone number and area code for a getvalidcode command, in the same shape as the reset
 * variant.
 */
package com.obdevex.kids.network.request;

public class GetValidCodeParams {
        private String cmd = "getvalidcode";
        private String channel = "\u5de8\u76db\u7535\u5b50";
        private String phone;
        //区号
        private String country;

        public GetValidCodeParams(String phone,String country) {
                this.phone = phone;
                this.country = country;
        }
}
