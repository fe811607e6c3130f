package com.sap.engine.boot;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The program started in its own process the way the README starts it (the host's main class on
 * the built classes and their libraries), on a free port on 127.0.0.1; stopped with a plain
 * termination signal, like Ctrl-C.
 */
public final class RunningProgram implements AutoCloseable {

    private final Process process;
    private final int port;
    private final File log;
    /**
     * One client per program with only a connect timeout; each request adds its own overall
     * timeout in request().
     */
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private RunningProgram(Process process, int port, File log) {
        this.process = process;
        this.port = port;
        this.log = log;
    }

    public static RunningProgram start() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again before the
        // child starts, so the child can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Relative to the test JVM's working directory; the log name includes the port, so runs on
        // different ports write different logs.
        File dir = new File("target/host-test");
        dir.mkdirs();
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Dhost.port=" + port);
        cmd.add("-Dhost.dir=" + dir.getPath());
        cmd.add("com.sap.engine.boot.EngineHost");
        File log = new File(dir, "program-" + port + ".log");
        // Standard error is merged into standard output and both go to the log, which output() and
        // the start check read.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
        RunningProgram rp = new RunningProgram(p, port, log);
        // Polls every 100 ms for up to 90 seconds; if the process dies or time runs out it is
        // killed, and the error carries everything it printed.
        long end = System.currentTimeMillis() + 90_000;
        while (!rp.output().contains("Engine host started")) {
            if (!p.isAlive() || System.currentTimeMillis() > end) {
                p.destroyForcibly();
                throw new IllegalStateException("the program did not start:\n" + rp.output());
            }
            Thread.sleep(100);
        }
        return rp;
    }

    /** what the program printed so far */
    public String output() {
        try {
            // Reads the whole file on each call; a log that can't be read or doesn't exist yet
            // gives an empty string, so the start loop keeps waiting.
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public URI uri(String path) {
        // The path is appended as given, so it must begin with a slash, e.g. /log/ControlLog.
        return URI.create("http://127.0.0.1:" + port + path);
    }

    private HttpRequest.Builder request(String path) {
        // Every request carries the same fixed basic credentials, so pages behind the login can be
        // fetched.
        String auth = Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
        return HttpRequest.newBuilder(uri(path)).timeout(Duration.ofSeconds(30)).header("Authorization", "Basic " + auth);
    }

    public HttpResponse<String> get(String path) throws Exception {
        return http.send(request(path).GET().build(), HttpResponse.BodyHandlers.ofString());
    }

    /** posts a form (application/x-www-form-urlencoded) */
    public HttpResponse<String> post(String path, Map<String, String> form) throws Exception {
        StringBuilder b = new StringBuilder();
        // Keys and values are URL-encoded as UTF-8 and joined as key=value pairs separated by &,
        // in the map's iteration order; e.g. a map with q mapped to a b gives q=a+b.
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (b.length() > 0) {
                b.append('&');
            }
            b.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return http.send(request(path).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(b.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** stops the program like Ctrl-C and waits for it to end */
    public boolean stop() throws InterruptedException {
        // destroy sends the normal termination request, so the program can run its shutdown steps;
        // the result is false when it had not ended within 60 seconds and had to be killed.
        process.destroy();
        boolean ended = process.waitFor(60, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly();
        }
        return ended;
    }

    @Override
    public void close() throws InterruptedException {
        // Skips stopping when the process has already ended, e.g. after the test called stop
        // itself.
        if (process.isAlive()) {
            stop();
        }
    }
}
