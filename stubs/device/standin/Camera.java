/*
 * Stand-in for the Wi-Fi endoscope camera (a device, not part of the app): a small JDK-only
 * program that plays the camera on this machine's loopback address, for runs and tests of the app.
 *
 * Start:  java stubs/device/standin/Camera.java [--port 7060] [--version 12001] [--date 20261216]
 *         [--model WX-Endoscope] [--battery 80] [--status 0] [--pwm 0] [--light 0] [--size 640*480]
 * Typed on its standard input: photo, record, zoomin, zoomout (the camera's keys), quit.
 *
 * Wire format (both sides keep to it; the app's side is com.rennedor.nativelibs):
 *   Command link, TCP port P: UTF-8 text lines ending in '\n'.
 *     app -> camera            camera -> app
 *     BAT                      BAT <level 0-100> <status bits>   (bit 0 charging, bit 1 full, bit 3 low power)
 *     VER                      VER <version number> <date yyyyMMdd>
 *     INFO                     INFO {"model":"<model>"}
 *     PWM?                     PWM <level>
 *     PWM <0|50|70|100>        OK, or FAIL for another level (the level is kept)
 *     LIGHT                    OK (the light steps 0, 1, 2, 3, 0 ...)
 *     DATE                     DATE <yyyy-MM-dd HH:mm:ss>
 *     RES <w>*<h>              OK, or FAIL (later frames have that size)
 *     (anything else)          FAIL
 *                              KEY PHOTO | KEY RECORD | KEY ZOOMIN | KEY ZOOMOUT, sent when a key is pressed
 *   Picture, TCP port P+1: the camera sends frames, each a 4-byte big-endian length and then that
 *   many bytes of one JPEG picture, about 15 a second.
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

public class Camera {
    public volatile long version = 12001;
    public volatile int date = 20261216;
    public volatile String model = "WX-Endoscope";
    public volatile int battery = 80;
    public volatile int status = 0;
    public volatile int pwm = 0;
    public volatile int light = 0;
    public volatile int width = 640;
    public volatile int height = 480;
    /** The next frame sent is garbage instead of a picture. */
    public volatile boolean garbleNext;
    private int port = 7060;
    private ServerSocket commands;
    private ServerSocket pictures;
    private final List<OutputStream> clients = new CopyOnWriteArrayList<>();
    private volatile boolean running;

    public Camera(String... args) {
        for (int i = 0; i + 1 < args.length; i += 2) {
            String value = args[i + 1];
            switch (args[i]) {
                case "--port": port = Integer.parseInt(value); break;
                case "--version": version = Long.parseLong(value); break;
                case "--date": date = Integer.parseInt(value); break;
                case "--model": model = value; break;
                case "--battery": battery = Integer.parseInt(value); break;
                case "--status": status = Integer.parseInt(value); break;
                case "--pwm": pwm = Integer.parseInt(value); break;
                case "--light": light = Integer.parseInt(value); break;
                case "--size": setSize(value); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        Camera camera = new Camera(args);
        camera.start();
        System.out.println("camera stand-in on 127.0.0.1:" + camera.port() + " (picture on " + (camera.port() + 1) + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !"quit".equals(line.trim())) {
            if (!line.isBlank()) {
                camera.press(line.trim());
            }
        }
        camera.stop();
    }

    /** Listens on loopback: port 0 takes a free port pair. */
    public void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        while (true) {
            commands = new ServerSocket(port, 50, loopback);
            port = commands.getLocalPort();
            try {
                pictures = new ServerSocket(port + 1, 50, loopback);
                break;
            } catch (IOException taken) {
                commands.close();
                if (port == 0 || port + 1 > 65535) {
                    throw taken;
                }
                port = 0;
            }
        }
        running = true;
        accept(commands, true);
        accept(pictures, false);
    }

    public int port() {
        return port;
    }

    public void stop() {
        running = false;
        try {
            commands.close();
            pictures.close();
        } catch (IOException ignored) {
        }
        for (OutputStream client : clients) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A key of the camera: photo, record, zoomin or zoomout. */
    public void press(String key) {
        String name = key.toUpperCase();
        if (!List.of("PHOTO", "RECORD", "ZOOMIN", "ZOOMOUT").contains(name)) {
            System.out.println("keys: photo, record, zoomin, zoomout");
            return;
        }
        for (OutputStream client : clients) {
            send(client, "KEY " + name);
        }
    }

    private boolean setSize(String size) {
        String[] parts = size.split("\\*");
        if (parts.length != 2) {
            return false;
        }
        try {
            int w = Integer.parseInt(parts[0].trim());
            int h = Integer.parseInt(parts[1].trim());
            if (w <= 0 || h <= 0 || w > 4096 || h > 4096) {
                return false;
            }
            width = w;
            height = h;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void accept(ServerSocket server, boolean commandLink) {
        Thread thread = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    Thread client = new Thread(() -> {
                        try (socket) {
                            if (commandLink) {
                                serveCommands(socket);
                            } else {
                                servePictures(socket);
                            }
                        } catch (IOException | InterruptedException ignored) {
                        }
                    });
                    client.setDaemon(true);
                    client.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static synchronized void send(OutputStream out, String line) {
        try {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException ignored) {
        }
    }

    private void serveCommands(Socket socket) throws IOException {
        OutputStream out = socket.getOutputStream();
        clients.add(out);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                send(out, answer(line.trim()));
            }
        } finally {
            clients.remove(out);
        }
    }

    String answer(String command) {
        String[] parts = command.split(" ", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "BAT": return "BAT " + battery + " " + status;
            case "VER": return "VER " + version + " " + date;
            case "INFO": return "INFO {\"model\":\"" + model + "\"}";
            case "PWM?": return "PWM " + pwm;
            case "PWM":
                if (List.of("0", "50", "70", "100").contains(arg)) {
                    pwm = Integer.parseInt(arg);
                    return "OK";
                }
                return "FAIL";
            case "LIGHT":
                light = (light + 1) % 4;
                return "OK";
            case "DATE": return "DATE " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            case "RES": return setSize(arg) ? "OK" : "FAIL";
            default: return "FAIL";
        }
    }

    private void servePictures(Socket socket) throws IOException, InterruptedException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        for (int n = 0; running; n++) {
            byte[] frame = garbleNext ? "this is not a picture".getBytes(StandardCharsets.UTF_8) : picture(n);
            garbleNext = false;
            out.writeInt(frame.length);
            out.write(frame);
            out.flush();
            Thread.sleep(66);
        }
    }

    /** Frame n: a colour that changes every frame, a moving bar and the frame number. */
    byte[] picture(int n) throws IOException {
        int w = width;
        int h = height;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((n % 90) / 90f, 0.5f, 0.8f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.fillRect((n * 8) % w, 0, Math.max(4, w / 16), h);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, h / 10)));
        g.drawString("frame " + n + "  " + w + "*" + h, w / 20, h / 2);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", bytes);
        return bytes.toByteArray();
    }
}
