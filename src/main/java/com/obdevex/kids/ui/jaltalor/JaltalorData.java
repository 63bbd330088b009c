package com.obdevex.kids.ui.jaltalor;

import java.util.List;

public class JaltalorData {

    private static JaltalorData instance;
    private String jaltalor_uid;
    private List<String> codeStr;

    /**
     * The instance is created on the first call and shared afterwards.
     */
    public static JaltalorData getInstance() {
        if (instance == null) {
            instance = new JaltalorData();
        }
        return instance;
    }

    public String getJaltalor_uid() {
        return jaltalor_uid;
    }

    public void setJaltalor_uid(String jaltalor_uid) {
        this.jaltalor_uid = jaltalor_uid;
    }

    public List<String> getCodeStr() {
        return codeStr;
    }

    public void setCodeStr(List<String> codeStr) {
        this.codeStr = codeStr;
    }

    // Value after "=" of the last entry containing the name
    public String getCode(String name){
        String value = "";
        if (codeStr == null || codeStr.size() == 0){
            return value;
        }
        for (int i=0;i<codeStr.size();i++){
            // The name matches any entry that contains it, and a later match replaces an earlier
            // one.
            if (codeStr.get(i).contains(name)){
                String[] str = codeStr.get(i).split("=");
                // An entry like "a=b=c" yields "b". A matching entry with nothing after "="
                // throws.
                value = str[1];
            }
        }
        return value;
    }

}
