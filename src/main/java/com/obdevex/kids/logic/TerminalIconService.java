/*
 * Moves terminal icons between the device and the server in two ways. getIconUrl and updateIconUrl
 * go through the shared network client; the update first posts the image over HTTP, then reports
 * the two returned addresses over the socket request channel. load and upload each open their own
 * secure binary socket for the call and send a 49-byte header keyed by terminal ID and icon name.
 * They keep the icon under "icon/<name>" in the app cache directory, retry once on a key timeout
 * and return null on any other failure.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.ServerConfig;
import com.obdevex.kids.network.codec.CoderFactory;
import com.obdevex.kids.network.codec.KeyTimeoutException;
import com.obdevex.kids.network.request.FileUploadParams;
import com.obdevex.kids.network.request.GetTerminalIconUrlParams;
import com.obdevex.kids.network.request.UpdateTerminalIconUrlParams;
import com.obdevex.kids.network.response.BasicResult;
import com.obdevex.kids.network.response.FileUploadResult;
import com.obdevex.kids.network.response.GetTerminalIconUrlResult;
import com.obdevex.kids.network.socket.SecureBinarySocketEngine;
import com.obdevex.kids.utils.IOUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 终端图标逻辑
 */
public class TerminalIconService {
    /**
     * load returns this, rather than null, when the server accepts the request but its reply is
     * shorter than 257 bytes and so holds no image data, which lets callers tell "no icon" from a
     * failed request.
     */
    public static final String NO_ICON = "NO_ICON";

    /**
     * 拉取服务器上图标地址
     *
     * @param tid 终端ID
     * @return 图标地址
     */
    public static String getIconUrl(String tid, String userkey) {
        GetTerminalIconUrlResult result = MyApplication.getInstance().getNetworkClient().socketBlockingRequest(GetTerminalIconUrlResult.class, new GetTerminalIconUrlParams(tid, userkey));
        // A null result and a nonzero code both give null.
        if (result != null && result.code == 0) {
            return result.result.narrowimageurl;
        }
        return null;
    }

    /**
     * 上传图标到服务器
     *
     * @param path 图标路径
     * @return 图标新地址
     */
    public static String updateIconUrl(String path, String tid, String userKey) {
        NetworkClient client = MyApplication.getInstance().getNetworkClient();
        // The extension is whatever follows the last dot: "/sdcard/a.icon.png" gives "png". A path
        // with no dot gives the whole path, because lastIndexOf returns -1 and the substring
        // starts at 0.
        String suffix = path.substring(path.lastIndexOf(".") + 1);
        FileUploadResult result = client.http(new FileUploadParams(suffix, "2", "1", ""), new File(path), false, FileUploadResult.class);
        if (result != null && result.code == 0) {
            // The reply to this registration is not checked, so the narrow address is returned
            // whenever the upload itself succeeded.
            client.socketBlockingRequest(BasicResult.class, new UpdateTerminalIconUrlParams(tid, userKey, result.result.syspathurl, result.result.narrowpathurl));
            return result.result.narrowpathurl;
        }
        return null;
    }

    /**
     * 从服务器拉取此终端配置的图标
     *
     * @param tid      终端ID
     * @param iconName 图标名
     * @return 本地文件路径
     */
    public static String load(String tid, String iconName) {
        CoderFactory codecFactory = MyApplication.getInstance().getNetworkClient().getCoderFactory();
        SecureBinarySocketEngine socketEngine = new SecureBinarySocketEngine(ServerConfig.host("app.vendor.example"), 11647, codecFactory);
        byte[] tidBytes = tid.getBytes();
        byte[] iconNameBytes = iconName.getBytes();
        // The 49-byte request is the command byte, then tid at offset 1 (32 bytes), then the icon
        // name at offset 33 (16 bytes). Longer values are cut. A shorter name leaves the rest of
        // its field zero.
        byte[] toWrite = new byte[49];
        toWrite[0] = 0x01;
        System.arraycopy(tidBytes, 0, toWrite, 1, 32);
        System.arraycopy(iconNameBytes, 0, toWrite, 33, Math.min(iconNameBytes.length, 16));
        // Allows exactly one retry: the first KeyTimeoutException clears the flag, the finally
        // block disconnects, and the next pass connects afresh. A second timeout returns null.
        boolean isRetryKeyError = true;
        while (true) {
            try {
                socketEngine.connect();
                socketEngine.write(toWrite);
                byte[] bytes = socketEngine.read();
                if (bytes[0] != 1)
                    return null;
                // The first 257 bytes of the reply are skipped and the rest is the image: a
                // 300-byte reply writes 43 bytes, a 257-byte reply writes an empty file, and
                // anything shorter returns NO_ICON.
                int length = bytes.length - 257;
                if (length < 0)
                    return NO_ICON;
                File dest = new File(MyApplication.getInstance().getCacheDir(), "icon/" + iconName);
                File parentFile = dest.getParentFile();
                if (!parentFile.exists())
                    parentFile.mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(dest);
                fileOutputStream.write(bytes, 257, length);
                fileOutputStream.close();
                return dest.getAbsolutePath();
            } catch (KeyTimeoutException e) {
                e.printStackTrace();
                if (!isRetryKeyError)
                    return null;
                isRetryKeyError = false;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                socketEngine.disconnect();
            }
        }
    }

    /**
     * 上传本地图标到服务器
     *
     * @param path     本地图标路径
     * @param tid      终端ID
     * @param iconName 图标名
     * @return 本地文件路径
     */
    public static String upload(String path, String tid, String iconName) {
        // When file2Bytes yields null, nothing is sent.
        byte[] bytes = IOUtil.file2Bytes(path);
        if (bytes == null)
            return null;
        CoderFactory codecFactory = MyApplication.getInstance().getNetworkClient().getCoderFactory();
        SecureBinarySocketEngine socketEngine = new SecureBinarySocketEngine(ServerConfig.host("app.vendor.example"), 11647, codecFactory);
        byte[] tidBytes = tid.getBytes();
        byte[] iconNameBytes = iconName.getBytes();
        // The same header with command 0x02 is followed by 256 zero bytes, then the whole file
        // from offset 305, so a 1,000-byte icon makes a 1,305-byte request.
        byte[] toWrite = new byte[49 + 256 + bytes.length];
        toWrite[0] = 0x02;
        System.arraycopy(tidBytes, 0, toWrite, 1, 32);
        System.arraycopy(iconNameBytes, 0, toWrite, 33, Math.min(iconNameBytes.length, 16));
        System.arraycopy(bytes, 0, toWrite, 305, bytes.length);
        boolean isRetryKeyError = true;
        while (true) {
            try {
                socketEngine.connect();
                socketEngine.write(toWrite);
                byte[] read = socketEngine.read();
                if (read[0] != 2)
                    return null;
                File dest = new File(MyApplication.getInstance().getCacheDir(), "icon/" + iconName);
                File parentFile = dest.getParentFile();
                if (!parentFile.exists())
                    parentFile.mkdirs();
                FileOutputStream fileOutputStream = new FileOutputStream(dest);
                // The cached copy comes from the local bytes, not from the reply, and is written
                // only after the server answers with command byte 2.
                fileOutputStream.write(bytes);
                fileOutputStream.close();
                return dest.getAbsolutePath();
            } catch (KeyTimeoutException e) {
                e.printStackTrace();
                if (!isRetryKeyError)
                    return null;
                isRetryKeyError = false;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                socketEngine.disconnect();
            }
        }
    }
}
