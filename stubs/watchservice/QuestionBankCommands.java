/*
 * Stand-in for the watch service: the quiz's question bank. The bank is questionbank.zip beside
 * this file: a folder "ask_<version>" holding one folder per category (preschool/..., afterschool/...)
 * of empty files named "[number][question][answer][picture.png | sound.mp3 | 0].txt", and the
 * pictures and sounds in ask_<version>/picture and ask_<version>/voice.
 *   askversion            the bank's version (from its folder name) and where to fetch it
 *   GET /question/<zip>   the bank (port 80)
 *   GET /question/picture/<name>, /question/voice/<name>   one picture or sound of the bank
 * Each download of the bank is listed in the State's list "questiondownloads".
 */
package watchservice;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class QuestionBankCommands {
    public static final String BANK = "stubs/watchservice/questionbank.zip";
    static final String PREFIX = "/question/";

    static void register(WatchServer server) {
        server.command("askversion", QuestionBankCommands::version);
        server.httpRoute(WatchServer.HTTP_PORT, PREFIX, call -> file(server.state(), call));
    }

    static byte[] bank() throws IOException {
        return Files.readAllBytes(Paths.get(BANK));
    }

    /** The bank's top folder, "ask_<version>". */
    static String folder(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry = in.getNextEntry();
            return entry == null ? null : entry.getName().substring(0, entry.getName().indexOf('/'));
        }
    }

    static JsonObject version(Request req) throws IOException {
        if (req.state().accountByKey(req.str("userkey")) == null) return WatchServer.error(12, "请重新登录");
        String folder = folder(bank());
        InetAddress local = req.session.socket.getLocalAddress();
        String base = "http://" + local.getHostAddress() + ":" + WatchServer.HTTP_PORT + PREFIX;
        JsonObject result = new JsonObject();
        result.addProperty("askversion", folder.substring("ask_".length()));
        result.addProperty("zipurl", base + folder + ".zip");
        result.addProperty("zippictureurl", base + "picture/");
        result.addProperty("zipvoiceurl", base + "voice/");
        return WatchServer.ok(result);
    }

    static Object file(State state, HttpEndpoint.Call call) throws IOException {
        byte[] zip = bank();
        String folder = folder(zip);
        String name = call.path.substring(PREFIX.length());
        if (name.equals(folder + ".zip")) {
            JsonObject download = new JsonObject();
            download.addProperty("name", name);
            state.add("questiondownloads", download);
            return zip;
        }
        if (!name.startsWith("picture/") && !name.startsWith("voice/")) return null;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().equals(folder + "/" + name)) return HttpEndpoint.readAll(in);
            }
        }
        return null;
    }
}
