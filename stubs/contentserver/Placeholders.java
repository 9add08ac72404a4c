// Part of the content stand-in server: copies its data folder into the folder it serves and makes
// each item that the data folder describes (placeholder PNG images, theme-effect zips of PNG frames,
// video status templates encrypted with the configuration's status_key, and music tracks).
package contentserver;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Placeholders {

    private static final int THUMB = 160;
    private static final int FRAMES = 21;
    /** Seconds of a video status template; python.json's duration and its ffmpeg -t. */
    private static final int SECONDS = 3;

    private Placeholders() {
    }

    /**
     * Copies data into site. Each data/kind/Category/item.txt ("WxH RRGGBB[AA] [fill|ring|disc]")
     * becomes the item's files instead: kind "zip" a theme effect, kind "status" a video status
     * template, any other kind a PNG image; each gets thumb/item.png. Kind "music" is the exception:
     * data/music/Category/title.txt ("seconds hz") becomes title.mp3, a tone of that length.
     */
    static void make(File data, File site) throws IOException {
        String key = "";
        Matcher m = Pattern.compile("\"status_key\"\\s*:\\s*\"([^\"]*)\"")
                .matcher(new String(Files.readAllBytes(new File(data, "config.json").toPath()), StandardCharsets.UTF_8));
        if (m.find()) {
            key = m.group(1);
        }
        copy(data, site, key, 0);
    }

    private static void copy(File from, File to, String key, int depth) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName();
            if (f.isDirectory()) {
                copy(f, new File(to, name), key, depth + 1);
            } else if (depth == 2 && name.endsWith(".txt")) {
                String item = name.substring(0, name.length() - 4);
                String kind = from.getParentFile().getName();
                String[] spec = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim().split("\\s+");
                if (kind.equals("music")) {
                    ffmpeg("-f", "lavfi", "-i", "sine=frequency=" + spec[1] + ":duration=" + spec[0], "-ac", "2", "-q:a", "9",
                            new File(to, item + ".mp3").getPath());
                    continue;
                }
                String[] size = spec[0].split("x");
                int w = Integer.parseInt(size[0]);
                int h = Integer.parseInt(size[1]);
                long rgba = Long.parseLong(spec[1].length() == 6 ? spec[1] + "FF" : spec[1], 16);
                String shape = spec.length > 2 ? spec[2] : "fill";
                if (kind.equals("zip")) {
                    write(new File(to, item + ".zip"), effect(item, w, h, rgba, shape));
                } else if (kind.equals("status")) {
                    template(to, item, w, h, rgba, key);
                } else {
                    write(new File(to, item + ".png"), png(w, h, rgba, shape, 0, 0, w, h));
                }
                int tw = Math.min(THUMB, w);
                int th = Math.max(1, h * tw / w);
                write(new File(new File(to, "thumb"), item + ".png"), png(tw, th, rgba, shape, 0, 0, tw, th));
            } else {
                Files.copy(f.toPath(), new File(to, name).toPath());
            }
        }
    }

    /**
     * Frames item/{squre,potr,lands}/item_1..21.png, under the lower-cased title as the app reads
     * them: the shape moves down its picture frame by frame.
     */
    private static byte[] effect(String item, int w, int h, long rgba, String shape) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[] folders = {"squre", "potr", "lands"};
            int[][] sizes = {{Math.min(w, h), Math.min(w, h)}, {w, h}, {h, w}};
            for (int k = 0; k < folders.length; k++) {
                int fw = sizes[k][0];
                int fh = sizes[k][1];
                int d = Math.min(fw, fh) / 3;
                for (int i = 1; i <= FRAMES; i++) {
                    zip.putNextEntry(new ZipEntry(item.toLowerCase() + "/" + folders[k] + "/" + item.toLowerCase() + "_" + i + ".png"));
                    zip.write(png(fw, fh, rgba, shape, (fw - d) / 2, (fh - d) * (i - 1) / (FRAMES - 1), d, d));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    /**
     * item.zip holds one top folder item/ with the slot image, the preview output.mp4 and
     * python.json, encrypted with key (zip4j AES) unless the key is empty; item.mp4 is the preview
     * that the list streams.
     */
    private static void template(File dir, String item, int w, int h, long rgba, String key) throws IOException {
        File preview = new File(dir, item + ".mp4");
        int pw = Math.min(THUMB, w) / 2 * 2;
        int ph = Math.max(2, h * pw / w / 2 * 2);
        ffmpeg("-f", "lavfi", "-i", String.format("color=c=0x%06X:s=%dx%d:d=1:r=10", rgba >>> 8, pw, ph),
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", preview.getPath());
        // Input 0 is the slot image, input 1 the app's watermark; the texts' replace keys are in it.
        String graph = String.format("[0:v]scale=%d:%d,setsar=1,"
                + "drawtext=text='{name} {age}':fontcolor=white:fontsize=h/12:x=(w-text_w)/2:y=text_h,"
                + "drawtext=text='{date}':fontcolor=white:fontsize=h/16:x=(w-text_w)/2:y=h/2[v0];"
                + "[1:v]scale=%d:-2[wm];[v0][wm]overlay=W-w-8:H-h-8,format=yuv420p[out]",
                w / 2 * 2, h / 2 * 2, Math.max(2, w / 4 / 2 * 2));
        String arguments = "[\"-filter_complex\"," + ContentServer.quote(graph) + "]";
        String python = "{\"images\":[{\"name\":\"image1.png\",\"w\":" + w + ",\"h\":" + h
                + ",\"prefix\":[\"-loop\",\"1\",\"-t\",\"" + SECONDS + "\",\"-i\"],\"postfix\":[]}],"
                + "\"video\":{\"duration\":\"" + SECONDS + "\"},"
                + "\"texts\":[" + text("Name", "{name}", "text", "") + "," + text("Age", "{age}", "counter", "")
                + "," + text("Date", "{date}", "date", "dd MMM yyyy") + "],"
                + "\"static_inputs\":[],\"e\":[],\"m\":[],\"r\":" + arguments + ",\"i\":" + arguments + ",\"o\":[],"
                + "\"d\":[\"-map\",\"[out]\",\"-t\",\"" + SECONDS + "\",\"-r\",\"20\",\"-c:v\",\"libx264\",\"-preset\",\"ultrafast\"],"
                + "\"s\":[]}";
        net.lingala.zip4j.ZipFile zip = key.isEmpty() ? new net.lingala.zip4j.ZipFile(new File(dir, item + ".zip"))
                : new net.lingala.zip4j.ZipFile(new File(dir, item + ".zip"), key.toCharArray());
        String[] names = {"image1.png", "output.mp4", "python.json"};
        byte[][] contents = {png(w, h, rgba, "fill", 0, 0, w, h), Files.readAllBytes(preview.toPath()),
                python.getBytes(StandardCharsets.UTF_8)};
        for (int i = 0; i < names.length; i++) {
            ZipParameters p = new ZipParameters();
            p.setFileNameInZip(item + "/" + names[i]);
            if (!key.isEmpty()) {
                p.setEncryptFiles(true);
                p.setEncryptionMethod(EncryptionMethod.AES);
            }
            zip.addStream(new ByteArrayInputStream(contents[i]), p);
        }
        zip.close();
    }

    private static String text(String label, String key, String type, String format) {
        return "{\"label\":\"" + label + "\",\"value\":\"\",\"replace_key\":\"" + key + "\",\"type\":\"" + type
                + "\",\"text_transform\":\"uppercase\",\"format\":\"" + format + "\",\"separator\":\"\",\"is_time\":false}";
    }

    private static void ffmpeg(String... args) throws IOException {
        String[] command = new String[args.length + 5];
        System.arraycopy(new String[]{"ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error"}, 0, command, 0, 5);
        System.arraycopy(args, 0, command, 5, args.length);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) {
                throw new IOException("ffmpeg failed: " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * A w x h RGBA PNG, transparent but for one shape in the box (x, y, bw, bh): a filled
     * rectangle, a ring (a rectangle with a transparent centre, for frames over a photo) or a disc.
     */
    static byte[] png(int w, int h, long rgba, String shape, int x, int y, int bw, int bh) throws IOException {
        int inset = Math.min(bw, bh) / 8;
        byte[] pixels = new byte[h * (w * 4 + 1)];
        int n = 0;
        for (int j = 0; j < h; j++) {
            pixels[n++] = 0;
            for (int i = 0; i < w; i++) {
                boolean in = i >= x && i < x + bw && j >= y && j < y + bh;
                if (in && shape.equals("ring")) {
                    in = i < x + inset || i >= x + bw - inset || j < y + inset || j >= y + bh - inset;
                } else if (in && shape.equals("disc")) {
                    double dx = (i - x + 0.5) / bw - 0.5;
                    double dy = (j - y + 0.5) / bh - 0.5;
                    in = dx * dx + dy * dy <= 0.25;
                }
                for (int s = 24; s >= 0; s -= 8) {
                    pixels[n++] = in ? (byte) (rgba >>> s) : 0;
                }
            }
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            z.write(pixels);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 6, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    private static void write(File f, byte[] bytes) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            delete(c);
        }
        f.delete();
    }
}
