/*
 * Static helpers that classify device ids, map image types to file extensions, and choose avatars
 * and group members for display.
 */
package com.obdevex.kids.logic;

import android.net.Uri;
import android.text.TextUtils;

import com.obdevex.kids.R;
import com.obdevex.kids.network.response.QueryGroupInfoResult;
import com.obdevex.kids.utils.ImageUris;

import java.util.List;

public class Controller {

    /**
     * A 16-character id ending in "1"; the check is case-sensitive. isPetCid uppercases first, so
     * a trailing "a" also matches.
     */
    public static boolean isOldCid(String cid) {
        return cid.length() == 16 && cid.endsWith("1");
    }

    public static boolean isPetCid(String cid) {
        return cid.length() == 16 && cid.toUpperCase().endsWith("A");
    }

    /**
     * Inverse of extName2Type: 1 png, 2 jpg, 3 bmp.
     */
    public static String type2ExtName(int type) {
        switch (type) {
            case 1:
                return "png";
            case 2:
                return "jpg";
            case 3:
                return "bmp";
            default:
                return "unknown";
        }
    }

    /**
     * Matching is case-sensitive, so "PNG" gives 0.
     */
    public static int extName2Type(String ext) {
        switch (ext) {
            case "png":
                return 1;
            case "jpg":
                return 2;
            case "bmp":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Gender 1 picks the boy icon, 2 the girl icon, any other value the neutral one; ids passing
     * isOldCid use the _old variants.
     */
    public static int getDefaultIcon(String cid, int gender) {
        boolean old = isOldCid(cid);
        switch (gender) {
            case 1:
                return old ? R.drawable.default_icon_boy_old : R.drawable.default_icon_boy;
            case 2:
                return old ? R.drawable.default_icon_girl_old : R.drawable.default_icon_girl;
            default:
                return old ? R.drawable.default_icon_old : R.drawable.default_icon;
        }
    }

    /**
     * An empty list gives a new entry whose four id fields are empty strings; otherwise an entry
     * matching openuserid is returned, or the first entry when none matches.
     */
    public static QueryGroupInfoResult.Data findByOpenId(List<QueryGroupInfoResult.Data> queryGroupInfoResults, String userId) {
        if (queryGroupInfoResults.size() == 0) {
            QueryGroupInfoResult.Data result = new QueryGroupInfoResult.Data();
            result.relation = result.openuserterminalid = result.openuserkey = result.openuserid = "";
            return result;
        }

        for (QueryGroupInfoResult.Data data : queryGroupInfoResults) {
            if (data.openuserid.equals(userId)) {
                return data;
            }
        }

        return queryGroupInfoResults.get(0);
    }

    /**
     * With no image URL, a bundled drawable is returned instead.
     */
    public static Uri getUserIcon(QueryGroupInfoResult.Data openUser) {
        if (!TextUtils.isEmpty(openUser.openuserimageurl)) {
            return Uri.parse(openUser.openuserimageurl);
        }

        return ImageUris.getResUri(R.drawable.mmales);
    }
}
