/*
 * Shows the parent's picture and name from what UserDefault stores for the current user id, and
 * lets the parent replace the picture. Tapping the picture asks the system for any image.
 * onActivityResult copies it to a cache file on NetworkClient.ioExecutor and sends it with
 * UserInfoService.update; back on the main thread it toasts the outcome and redraws. showUser runs
 * when the view is created and each time the tab is displayed.
 */
package com.obdevex.kids.ui.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdevex.kids.R;
import com.obdevex.kids.base.BaseFragment;
import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.logic.UserInfoService;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.request.UpdateUserInfoParams;
import com.obdevex.kids.network.response.GetUserInfoResult;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.ImageUris;
import com.obdevex.kids.utils.PromptUtil;
import com.obdevex.kids.utils.UserDefault;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The parent's own tab: the parent's picture and name, as UserInfoService.query stored them
 * (GetMinorData runs it when the watch list arrives). Tapping the picture picks a new one from the
 * phone and sends it with UserInfoService.update.
 */
public class ProfileFragment extends BaseFragment {
    /**
     * The request code that lets onActivityResult ignore every other result.
     */
    private static final int REQUEST_PICTURE = 1001;

    private SimpleDraweeView icon_sdv;
    private TextView name_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        icon_sdv = (SimpleDraweeView) root.findViewById(R.id.icon_sdv);
        name_tv = (TextView) root.findViewById(R.id.name_tv);
        icon_sdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICTURE);
            }
        });
        showUser();
        return root;
    }

    @Override
    public void onDisplay() {
        showUser();
    }

    private void showUser() {
        // onDisplay can arrive before the view exists, and then there is nothing to fill.
        if (icon_sdv == null) {
            return;
        }
        UserDefault userDefault = new UserDefault(new AppDefault().getUserid());
        String iconUrl = userDefault.getIconUrl();
        // With no stored URL, the built-in picture is shown.
        icon_sdv.setImageURI(TextUtils.isEmpty(iconUrl) ? ImageUris.getResUri(R.drawable.mmales) : Uri.parse(iconUrl));
        GetUserInfoResult info = userInfo(userDefault);
        // The name comes from the stored profile when it is non-empty, otherwise from the display
        // user name.
        name_tv.setText(info != null && !TextUtils.isEmpty(info.name) ? info.name : userDefault.getDisplayUsername());
    }

    /**
     * Returns null when nothing is stored; otherwise it parses the stored JSON with the app's
     * Gson.
     */
    private static GetUserInfoResult userInfo(UserDefault userDefault) {
        String json = userDefault.getUserInfo();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return MyApplication.getInstance().getNetworkClient().getGson().fromJson(json, GetUserInfoResult.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens on cancel, on another request, or on a result without a Uri.
        if (requestCode != REQUEST_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final Uri picture = data.getData();
        // The same cache file every time, so each pick overwrites the previous one.
        final File file = new File(getContext().getCacheDir(), "user_icon.jpg");
        final AppDefault appDefault = new AppDefault();
        final UserDefault userDefault = new UserDefault(appDefault.getUserid());
        // Read on the main thread before the worker starts, so the request carries the stored
        // name, area, sex and age.
        final GetUserInfoResult info = userInfo(userDefault);
        NetworkClient.ioExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts as failure, so success means the copy worked and update returned 0.
                int code = -1;
                if (copy(picture, file)) {
                    // Without stored info, the display name is sent with empty and zero fields.
                    // With it, the stored name, area, sex and age are sent back unchanged. Either
                    // way the file's path goes along.
                    UpdateUserInfoParams params = info == null
                            ? new UpdateUserInfoParams(appDefault.getUserid(), appDefault.getUserkey(), userDefault.getDisplayUsername(), "", "", "", 0, 0, file.getAbsolutePath())
                            : new UpdateUserInfoParams(appDefault.getUserid(), appDefault.getUserkey(), info.name, "", info.area, "", info.sex, info.age, file.getAbsolutePath());
                    code = UserInfoService.update(params);
                }
                final boolean success = code == 0;
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time the upload ends; in that case
                        // there is no toast and no redraw.
                        if (getContext() == null) {
                            return;
                        }
                        PromptUtil.toast(getContext(), success ? R.string.update_icon_success : R.string.update_icon_failed);
                        // Redraws from whatever UserDefault holds now.
                        showUser();
                    }
                });
            }
        });
    }

    /**
     * Copies the picture into file in 8 KB chunks. Any exception while opening or copying is
     * logged and returns false.
     */
    private boolean copy(Uri picture, File file) {
        try {
            InputStream in = MyApplication.getInstance().getContentResolver().openInputStream(picture);
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // The loop stops when read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getTabImageId() {
        return R.drawable.tab_profile;
    }

    @Override
    public int getTabTextId() {
        return R.string.profile;
    }
}
