package net.calviza.taldevel.start;

import net.calviza.standin.StandInServer;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runner for the start command and the tests. Before any application object is made it
 * starts the stand-in server (stubs/server) on this machine, unless the setting already names a
 * server, and points the app at it through the setting that WorldApp reads; A's LAN broadcasts go
 * to this machine (the setting taldevel.lan); the location device reports a place in Tokyo (taldevel.location).
 */
public class HostRunner extends RobolectricTestRunner {
    public static final String HOST_SETTING = "taldevel.host";
    private static StandInServer server;

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        startServer();
    }

    static synchronized void startServer() {
        if (System.getProperty("taldevel.lan") == null) {
            System.setProperty("taldevel.lan", "127.255.255.255"); // A's LAN broadcasts stay on this machine
        }
        if (System.getProperty("taldevel.location") == null) {
            System.setProperty("taldevel.location", "35.6896,139.7006"); // the phone is at Shinjuku station, on the seed's Tokyo trip
        }
        if (server == null && System.getProperty(HOST_SETTING) == null) {
            server = StandInServer.start(0);
            System.setProperty(HOST_SETTING, "http://127.0.0.1:" + server.port());
        }
    }

    /** The server this runner started, or null when the setting named another one. */
    public static StandInServer server() {
        return server;
    }
}
