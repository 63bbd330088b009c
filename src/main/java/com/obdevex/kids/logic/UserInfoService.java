/*
 * Reads and writes the user's profile through the shared network client and keeps the two avatar
 * addresses in the per-user UserDefault store. query copies the server's addresses into that store
 * and returns the other fields as JSON. update optionally uploads a new image first, then sends
 * the addresses the store holds along with the remaining fields.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.FileUploadParams;
import com.obdevex.kids.network.request.QueryUserImage;
import com.obdevex.kids.network.request.UpdateUserImage;
import com.obdevex.kids.network.request.UpdateUserInfoParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.FileUploadResult;
import com.obdevex.kids.network.response.GetUserInfoResult;
import com.obdevex.kids.network.response.QueryUserImageResult;
import com.obdevex.kids.utils.UserDefault;

import java.io.File;

/**
 * 用户信息服务
 */
public class UserInfoService {
    // 查询用户信息
    public static String query(String userId, String userKey) {
        QueryUserImageResult result = MyApplication.getInstance()
                .getNetworkClient()
                .socketBlockingRequest(QueryUserImageResult.class, new QueryUserImage(userId, userKey));
        // Any failure, including a missing result body, returns an empty string rather than null.
        if (result != null && result.result != null && result.code == 0) {
            UserDefault userDefault = new UserDefault(userId);
            userDefault.setIconUrl(result.result.narrowimageurl);
            userDefault.setSysPathUrl(result.result.imageurl);
            GetUserInfoResult getUserInfoResult = new GetUserInfoResult();
            getUserInfoResult.sex = result.result.sex;
            getUserInfoResult.age = result.result.age;
            getUserInfoResult.area = result.result.area;
            getUserInfoResult.name = result.result.nickname;
            // Only name, sex, age and area go into the JSON; the image addresses are kept in
            // UserDefault instead.
            return MyApplication.getInstance().getNetworkClient().getGson().toJson(getUserInfoResult);
        }
        return "";
    }

    // 更新用户信息
    public static int update(UpdateUserInfoParams params) {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        UserDefault userDefault = new UserDefault(params.userid);
        // Only a path starting with "/" is uploaded. Otherwise, or when the upload fails, the
        // request reuses the addresses already stored for this user.
        if (params.filename != null && params.filename.startsWith("/")) {//上传图像到服务器
            FileUploadResult uploadResult = client.http(new FileUploadParams(params.fileextraname, "2", "1", ""),
                    new File(params.filename), false, FileUploadResult.class);
            if (uploadResult != null && uploadResult.code == 0) {
                userDefault.setIconUrl(uploadResult.result.narrowpathurl);
                userDefault.setSysPathUrl(uploadResult.result.syspathurl);
            }
        }
        int code = -1;
        try {
            UpdateUserImage updateUserImage = new UpdateUserImage(
                    params.userid,
                    params.userkey,
                    userDefault.getSysPathUrl(),
                    userDefault.getIconUrl(),
                    params.sex,
                    params.age,
                    params.area,
                    params.name);
            BasicResult result = client.socketBlockingRequest(BasicResult.class, updateUserImage);
            // A null result throws here and is caught, so -1 stands for any failed request, while
            // other values are the server's own code.
            code = result.code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }
}
