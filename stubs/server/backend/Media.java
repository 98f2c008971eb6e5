package backend;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Media area: the songs and videos that music and video link posts play, made at start (a WAV
 * tune and a Motion-JPEG AVI clip) and served like uploads. A link post whose link is the page of
 * one of them (see {@link #attach}) holds it as data.NewFriendFeedInfo reads it: a song as
 * videoSourceUrl (its page) with videoUsePlayer 2, the app then asks /post/videoUrl/get for the
 * file; a video as videoUrl (its file) with videoUsePlayer 1, the app's own player.
 * /post/videoUrl/get answers {videoUrl} for a page; /post/sound/get answers {title, lrc} for a
 * music post ("[ti:暂无歌词]" when its song has no lyrics).
 */
public class Media {
    private static final String HOST = "http://media.juyouqu.example/";

    /** A song or a video: its page, title, file URL, length and lyrics (LRC, songs only). */
    public static class Item {
        public final String page;
        public final String title;
        public final boolean video;
        public final int durationMs;
        public final String lrc;
        public String url;

        Item(String page, String title, boolean video, int durationMs, String lrc) {
            this.page = page;
            this.title = title;
            this.video = video;
            this.durationMs = durationMs;
            this.lrc = lrc;
        }
    }

    private final Backend backend;
    public final List<Item> items = new ArrayList<Item>();
    /** a song with lyrics, a song without, a video */
    public final Item song, quietSong, video;

    public Media(Backend b) {
        backend = b;
        song = add(new Item("https://music.example/song/1", "晴天的歌", false, 16000,
                "[ti:晴天的歌]\n[00:00.00]清晨的风吹过街角\n[00:04.00]阳光落在你的肩上\n[00:08.00]我们一起走过小巷\n[00:12.00]晴天的歌轻轻地唱"),
                wav(new int[]{262, 330, 392, 523}, 4000));
        quietSong = add(new Item("https://music.example/song/2", "夜曲", false, 4000, null),
                wav(new int[]{220}, 4000));
        video = add(new Item("https://video.example/v/1", "海边日落", true, 5000, null), avi(64, 48, 2, 10));
        b.on("/juyouqu/post/videoUrl/get", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                Item item = byPage(call.param("videoUrl"));
                if (item == null) {
                    throw new Backend.Fail(1, "无法解析播放地址");
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("videoUrl", item.url);
                return data;
            }
        });
        b.on("/juyouqu/post/sound/get", new Backend.Endpoint() {
            public Object handle(Backend.Call call) {
                int postId = call.intParam("postId", 0);
                List<Posts.Post> posts = backend.posts.posts;
                Item item = postId < 1 || postId > posts.size() || posts.get(postId - 1).linkInfo == null ? null
                        : byPage(posts.get(postId - 1).linkInfo.link);
                if (item == null || item.video) {
                    throw new Backend.Fail(1, "没有找到音乐");
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("title", item.title);
                data.put("lrc", item.lrc != null ? item.lrc : "[ti:暂无歌词]");
                return data;
            }
        });
    }

    /** Makes a new link post a music or video post when its link is the page of one of the items. */
    void attach(Posts.Post p) {
        Item item = byPage(p.linkInfo.link);
        if (item == null) {
            return;
        }
        if (item.video) {
            p.videoUrl = item.url;
            p.videoUsePlayer = 1;
        } else {
            p.videoSourceUrl = item.page;
            p.videoUsePlayer = 2;
        }
    }

    private Item byPage(String page) {
        for (Item item : items) {
            if (item.page.equals(page)) {
                return item;
            }
        }
        return null;
    }

    private Item add(Item item, byte[] file) {
        item.url = HOST + backend.store(item.video ? "clip.avi" : "song.wav", file);
        items.add(item);
        return item;
    }

    /** A WAV tune (8 kHz, 8 bit, mono): each frequency held for noteMs. */
    private static byte[] wav(int[] notes, int noteMs) {
        int rate = 8000, perNote = rate * noteMs / 1000;
        byte[] pcm = new byte[notes.length * perNote];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * notes[i / perNote] * i / rate));
        }
        AudioFormat format = new AudioFormat(rate, 8, 1, false, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length),
                    AudioFileFormat.Type.WAVE, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A Motion-JPEG AVI clip of plain frames that go from orange to dark blue. */
    private static byte[] avi(int w, int h, int fps, int count) {
        ByteArrayOutputStream movi = new ByteArrayOutputStream();
        ByteBuffer idx = le(16 * count);
        try {
            for (int i = 0; i < count; i++) {
                BufferedImage frame = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics g = frame.getGraphics();
                g.setColor(new Color(250 - 22 * i, 140 - 12 * i, 40 + 10 * i));
                g.fillRect(0, 0, w, h);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(frame, "jpg", jpeg);
                idx.put(fourcc("00dc")).putInt(0x10).putInt(4 + movi.size()).putInt(jpeg.size());
                movi.write(chunk("00dc", jpeg.toByteArray()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer avih = le(56).putInt(1000000 / fps).putInt(0).putInt(0).putInt(0x10).putInt(count).putInt(0)
                .putInt(1).putInt(0).putInt(w).putInt(h);
        ByteBuffer strh = le(56).put(fourcc("vids")).put(fourcc("MJPG")).putInt(0).putInt(0).putInt(0).putInt(1)
                .putInt(fps).putInt(0).putInt(count).putInt(0).putInt(-1).putInt(0).putShort((short) 0)
                .putShort((short) 0).putShort((short) w).putShort((short) h);
        ByteBuffer strf = le(40).putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24)
                .put(fourcc("MJPG")).putInt(w * h * 3);
        byte[] hdrl = list("hdrl", chunk("avih", avih.array()),
                list("strl", chunk("strh", strh.array()), chunk("strf", strf.array())));
        return list("RIFF", "AVI ", hdrl, list("movi", movi.toByteArray()), chunk("idx1", idx.array()));
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] fourcc(String id) {
        return id.getBytes(StandardCharsets.US_ASCII);
    }

    /** id, little-endian size, data, padded to an even length. */
    private static byte[] chunk(String id, byte[] data) {
        ByteBuffer b = le(8 + data.length + data.length % 2).put(fourcc(id)).putInt(data.length).put(data);
        return b.array();
    }

    private static byte[] list(String type, byte[]... parts) {
        return list("LIST", type, parts);
    }

    private static byte[] list(String id, String type, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(fourcc(type), 0, 4);
        for (byte[] part : parts) {
            body.write(part, 0, part.length);
        }
        return chunk(id, body.toByteArray());
    }
}
