package com.obdevex.kids.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdevex.kids.WatchServiceTest;
import com.obdevex.kids.logic.TerminalIconService;
import com.obdevex.kids.network.request.FileUploadParams;
import com.obdevex.kids.network.request.LoginParams;
import com.obdevex.kids.network.response.FileUploadResult;
import com.obdevex.kids.network.response.LoginResult;
import com.obdevex.kids.ui.home.HomeTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import watchservice.Request;

public class NetworkClientTest extends WatchServiceTest {

    private LoginResult login() {
        return client().socketRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86")).blockingFirst();
    }

    private Request lastRequest() {
        List<Request> requests = server.requests();
        return requests.get(requests.size() - 1);
    }

    private File randomFile(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void loginRoundTripsOverTheEncryptedChannel() {
        LoginResult result = login();

        assertEquals(0, result.code);
        assertEquals("10001", result.result.userid);
        assertEquals("10001", server.state().accountByKey(result.result.userkey).get("userid").getAsString());
        assertTrue(lastRequest().encrypted);
        assertEquals(1, server.keys().issued());
    }

    @Test
    public void keyUnknownToTheServerIsFetchedAgainAndTheRequestRetriedOnce() {
        login();
        server.keys().forgetAll();

        LoginResult result = login();

        assertEquals(0, result.code);
        assertEquals(2, server.keys().issued());
        assertTrue(lastRequest().encrypted);
    }

    @Test
    public void refusedGetkeyFailsTheRequestAndSendsNothingInPlainText() {
        server.keys().setRefuse(true);

        LoginResult result = client().socketBlockingRequest(LoginResult.class, new LoginParams("13800138000", "123456", "86"));

        assertNull(result);
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void sentFileLoadsBackByteForByte() throws Exception {
        File sent = randomFile("sent.amr", 70000);
        String json = "{\"userkey\":\"k\",\"userid\":\"10001\",\"terminalid\":\"3f6a1c2e9b7d4e5fa0c18d2b6e4f7a91\",\"time\":1}";
        assertTrue(client().sendFileBlocking(json, (byte) 4, sent.getPath()));

        String msgid = server.state().files().get(0).id;
        String path = new File(sent.getParent(), "loaded.amr").getPath();
        assertEquals(path, client().loadFileBlocking("{\"msgid\":\"" + msgid + "\"}", (byte) 3, (byte) 5, path));
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void multipartHttpStoresTheFileAndAnswersItsUrls() throws Exception {
        File image = randomFile("icon.jpg", 5000);

        FileUploadResult result = client().http(new FileUploadParams("jpg", "2", "1", ""), image, false, FileUploadResult.class);

        assertEquals(0, result.code);
        okhttp3.Request get = new okhttp3.Request.Builder().url(result.result.narrowpathurl).build();
        assertArrayEquals(Files.readAllBytes(image.toPath()), client().okHttpClient().newCall(get).execute().body().bytes());
    }

    @Test
    public void anIconNameShorterThanItsFieldStillGoesOut() throws Exception {
        login();
        File icon = randomFile("icon.png", 100);

        // the stand-in's file port knows neither command and answers 0xff
        assertNull(TerminalIconService.load(HomeTest.XIAOMING, "a.png"));
        assertNull(TerminalIconService.upload(icon.getPath(), HomeTest.XIAOMING, "a.png"));
    }
}
