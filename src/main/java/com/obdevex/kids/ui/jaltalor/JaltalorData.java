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

    // Code of the last entry "name=code" with that name
    public String getCode(String name){
        String value = "";
        if (codeStr == null || codeStr.size() == 0){
            return value;
        }
        for (int i=0;i<codeStr.size();i++){
            // The name is all before the first "=", and a later match replaces an earlier one.
            String entry = codeStr.get(i);
            if (entry.startsWith(name + "=")){
                // All after it is the code: "a=b=c" yields "b=c", and "a=" yields "".
                value = entry.substring(name.length() + 1);
            }
        }
        return value;
    }

}
