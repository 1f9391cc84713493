package start;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

/**
 * A job test's stand-in server (stubs/stubserver/StubServer): a rule that gives the test a data folder of its
 * own; start() runs the server over it on a free port, the setting app.server pointing the app at it, until the
 * test ends.
 */
public final class StandIn extends ExternalResource {
    /** Ann's account, whom StartApp.signIn(context, 7, "tok-7") signs in. */
    public static final String ANN = "{\"id\": 7, \"email\": \"ann@example.com\", \"password\": \"secret\","
            + " \"authentication_token\": \"tok-7\"}";

    private final TemporaryFolder folder = new TemporaryFolder();
    /** The data folder. */
    public File data;
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        data = folder.newFolder("stub-data");
    }

    /** Starts the server over the data folder with the accounts.json and voyages.json given (null: none). */
    public StubServer start(String accounts, String voyages) throws Exception {
        write("accounts.json", accounts);
        write("voyages.json", voyages);
        server = StubServer.start(0, data);
        System.setProperty("app.server", server.url());
        return server;
    }

    /**
     * The app's own data (ceag_app) that every guide download fetches first: its index and its main file, with the
     * app guide and its language, served once start() has given the server its address.
     */
    public void serveAppGuide() throws Exception {
        write("ios.container.data.preview/export/v2/download_index/ceag_app.json", "{\"timestamp\": 1700000000, \"main\":"
                + " {\"url\": \"" + server.url() + "/Guides_data_android/ceag_app/main.json\", \"timestamp\": 1700000001}}");
        write("Guides_data_android/ceag_app/main.json", "{\"ZGUIDE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"ceag_app\","
                + " \"ZGUIDETYPE\": \"app\", \"ZLANGUAGECONF\": 1}], \"ZLANGUAGE\": [{\"ZIDMTRIP\": 1, \"ZCODE\": \"en\"}],"
                + " \"ZLANGUAGECONFITEM\": [{\"ZIDMTRIP\": 1, \"ZLANGUAGECONF\": 1, \"ZLANGUAGE\": 1, \"ZDEFAULTLANGUAGE\": 1}]}");
    }

    /** A file of the data folder, at its path there (null: none). */
    public void write(String path, String text) throws Exception {
        if (text != null) {
            File file = new File(data, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("app.server");
        folder.delete();
    }
}
