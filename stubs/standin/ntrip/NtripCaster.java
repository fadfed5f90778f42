/*
 * Stand-in for the correction caster, which cannot be had here. A small NTRIP 1.0 caster on
 * 127.0.0.1: a client asks "GET /MOUNT HTTP/1.0" with "Authorization: Basic user:password"; right
 * credentials get "ICY 200 OK" and then the bytes of the corrections file, up to 1024 bytes a
 * second, from the start again at its end; wrong ones get "401 Unauthorized"; another mount point
 * gets the source table. The NMEA GGA lines the client sends up are kept (the last one is read
 * back with lastGga()) and printed.
 * Start: java stubs/standin/ntrip/NtripCaster.java PORT USER PASSWORD MOUNT CORRECTIONS_FILE
 */
package standin.ntrip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

public class NtripCaster {

    private final ServerSocket server;
    private final String auth;
    private final String mount;
    private final byte[] corrections;
    private volatile String lastGga;

    public NtripCaster(int port, String user, String password, String mount, File corrections) throws IOException {
        this.auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        this.mount = mount;
        this.corrections = Files.readAllBytes(corrections.toPath());
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "ntrip-caster");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The last GGA sentence a client sent up, or null. */
    public String lastGga() {
        return lastGga;
    }

    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                new Thread(() -> serve(s), "ntrip-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String request = readLine(in);
            String authorization = null;
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                if (h.toLowerCase().startsWith("authorization:")) {
                    authorization = h.substring(14).trim();
                }
            }
            String[] parts = request == null ? new String[0] : request.split(" ");
            if (parts.length < 2 || !parts[0].equals("GET")) {
                out.write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            if (!parts[1].equals("/" + mount)) {
                String table = "STR;" + mount + ";" + mount + ";RTCM 3;;2;GPS+BDS;STANDIN;CHN;0.00;0.00;1;0;standin;none;B;N;0;\r\n";
                out.write(("SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + table.length()
                        + "\r\n\r\n" + table + "ENDSOURCETABLE\r\n").getBytes(StandardCharsets.US_ASCII));
                return;
            }
            if (!auth.equals(authorization)) {
                out.write(("HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"/" + mount + "\"\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            out.write("ICY 200 OK\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread reader = new Thread(() -> readGga(in), "ntrip-gga");
            reader.setDaemon(true);
            reader.start();
            int pos = 0;
            while (reader.isAlive() && corrections.length > 0) {
                int n = Math.min(1024, corrections.length - pos);
                out.write(corrections, pos, n);
                out.flush();
                pos = (pos + n) % corrections.length;
                Thread.sleep(1000);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private void readGga(InputStream in) {
        try {
            for (String line = readLine(in); line != null; line = readLine(in)) {
                if (line.startsWith("$") && line.length() > 6 && line.startsWith("GGA", 3)) {
                    lastGga = line;
                    System.out.println("GGA: " + line);
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** One line without its CR LF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.US_ASCII);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: NtripCaster PORT USER PASSWORD MOUNT CORRECTIONS_FILE");
            System.exit(2);
        }
        NtripCaster caster = new NtripCaster(Integer.parseInt(args[0]), args[1], args[2], args[3], new File(args[4]));
        System.out.println("NTRIP caster on 127.0.0.1:" + caster.getPort() + "/" + args[3]);
        Thread.currentThread().join();
    }
}
