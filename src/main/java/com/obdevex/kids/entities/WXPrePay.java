/*
 * Parses an XML prepay reply with Android's pull parser and keeps the text of its return_code,
 * result_code, trade_type and prepay_id elements, together with the order id passed in.
 */
package com.obdevex.kids.entities;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class WXPrePay {
    public String orderid;
    public String return_code;
    public String result_code;
    public String trade_type;
    public String prepay_id;

    /**
     * Acts only on start tags with one of the four names and skips every other event. A repeated
     * name keeps its last text, and a missing element leaves its field null.
     */
    public WXPrePay(String prepay_info,String orderid) {
        this.orderid = orderid;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(prepay_info));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        switch (parser.getName()) {
                            case "return_code":
                                return_code = parser.nextText();
                                break;
                            case "result_code":
                                result_code = parser.nextText();
                                break;
                            case "trade_type":
                                trade_type = parser.nextText();
                                break;
                            case "prepay_id":
                                prepay_id = parser.nextText();
                                break;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any failure, including null or malformed input, is printed and swallowed, so fields
            // read before the error keep their values.
            e.printStackTrace();
        }
    }
}
