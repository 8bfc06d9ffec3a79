package com.welleno.foodshahi;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the API stand-in (stubs/server) as its own process on loopback port 443 before the tests run,
 * and stops it after them. Surefire registers it as a JUnit listener.
 */
public class StandInServer extends RunListener {
    private Process server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        // the address that target/stub-hosts gives the API's host names
        String address = Files.readString(Path.of("target/stub-hosts")).split(" ")[0];
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "apistandin.ApiServer",
                address, "443", "target/stub-keystore.p12", "stubs/server/seed.json")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket(address, 443)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the API stand-in did not start");
    }

    @Override
    public void testRunFinished(Result result) {
        server.destroy();
    }
}
