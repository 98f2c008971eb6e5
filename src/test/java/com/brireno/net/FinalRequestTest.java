/*
 * Tests FinalRequest end to end against an in-process backend. setUp registers an echo endpoint
 * that turns the request's parameters and uploaded files into one Item, or throws Backend.Fail
 * when a "fail" parameter is sent. send() starts a FinalRequest with a Recorder as its callback
 * and idles until the recorder has logged "end", so each test asserts only after every callback
 * has run. Recorder keeps the callbacks in order and tags any that arrive off the main looper, so
 * a plain expected list also proves delivery on the main thread.
 */
package com.brireno.net;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brireno.R;
import com.brireno.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The net layer's wire format and dispatch, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FinalRequestTest {
    /**
     * Path of the endpoint setUp registers; the success cases expect both of their hosts to reach
     * it.
     */
    private static final String ECHO = "/juyouqu/test/echo";

    /**
     * The echo endpoint returns a one-element Item[], and the tests parse the data back into
     * Item[]; dataJson starting with [{"name": shows the fields travel under these names.
     */
    static class Item {
        String name;
        int count;
        long time;
        String photo;
        String avatar;
        int uid;
    }

    /** Records the callbacks in order; "!" marks one that came off the main thread. */
    static class Recorder<T> extends SimpleRequestCallback<T> {
        /**
         * Callback names in arrival order, e.g. before, succeed, end for a normal success.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Set only by succeed or failure, so it stays null after a network error or a cancel.
         */
        Response<T> response;
        /**
         * Stays 0 unless onRequestError ran; a refused connection sets it to -1.
         */
        int errorCode;

        Recorder(Context ctx) {
            super(ctx);
        }

        private void log(String call) {
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + "!");
        }

        /**
         * Polled by TestServer.idleUntil; "end" is the last entry in every expected sequence, so
         * seeing it means no more callbacks are due.
         */
        BooleanSupplier ended() {
            return new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return calls.contains("end");
                }
            };
        }

        @Override
        public void beforeRequestStart() {
            log("before");
        }

        @Override
        public void onResponseSucceed(Response<T> result) {
            response = result;
            log("succeed");
        }

        @Override
        public void onResponseFailure(Response<T> result) {
            response = result;
            log("failure");
            // Passing on to SimpleRequestCallback is where the toast of the server message that
            // failuresAndTokens checks is expected to come from.
            super.onResponseFailure(result);
        }

        @Override
        public void onRequestError(int code, String message) {
            errorCode = code;
            log("error");
            // As with failures, the network_error toast that the refused-connection test checks is
            // expected from the superclass here.
            super.onRequestError(code, message);
        }

        @Override
        public void onRequestCancelled() {
            log("cancelled");
        }

        @Override
        public void afterResponseEnd() {
            log("end");
        }
    }

    private Context ctx;
    private Backend backend;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // A backend from TestServer in each test, so tokens and uploads put into its state by one
        // test are not meant to leak into the next.
        backend = TestServer.backend();
        backend.on(ECHO, new Backend.Endpoint() {
            @Override
            public Object handle(Backend.Call call) {
                // Backend.Fail(1, text) reaches the client as response.result 1 with that text as
                // its message.
                if (call.param("fail") != null) {
                    throw new Backend.Fail(1, call.param("fail"));
                }
                Item item = new Item();
                item.name = call.param("name");
                // Falls back to 0 when no count is sent.
                item.count = call.intParam("count", 0);
                // Parsed as a long because 1400000000000 is beyond int range; every request built
                // by echo() carries it, since parseLong would throw without it.
                item.time = Long.parseLong(call.param("time"));
                // Maps each uploaded part name to the name the backend stored it under, e.g. a
                // hex_digits.png name for the photo file.
                item.photo = call.files.get("photo");
                item.avatar = call.files.get("avatar");
                // uid is filled only when a token is sent; an unknown token makes the call fail
                // with result 2, as failuresAndTokens expects.
                item.uid = call.params.containsKey("accessToken") ? call.user().uid : 0;
                return new Item[] {item};
            }
        });
    }

    private <T> Recorder<T> send(ServerInfo server, Request req, Class<T> clazz) {
        Recorder<T> recorder = new Recorder<T>(ctx);
        new FinalRequest<Request, T>(ctx, server).doRequest(req, clazz, recorder);
        // Blocks the test until "end" is logged, so the assertions see the whole callback
        // sequence.
        TestServer.idleUntil(recorder.ended());
        return recorder;
    }

    private static Request echo() {
        Request req = new Request(ECHO);
        // Non-ASCII text and an ampersand check encoding, since an unescaped & would split a
        // form-encoded value.
        req.addBizParam("name", "小明 & 朋友");
        req.addBizParam("count", 3);
        req.addBizParam("time", 1400000000000L);
        return req;
    }

    @Test
    public void multipartRequestSucceedsWithParsedDataAndStoredFiles() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(png);
        out.close();
        Request req = echo();
        req.addFileParam("photo", file.getPath());
        // A part given as bytes with no file name; the assertions only expect its stored name to
        // end in .jpg.
        req.addBytesParam("avatar", new byte[] {(byte) 0xff, (byte) 0xd8, 0, 0});

        Recorder<Item[]> r = send(new ServerInfo("api.quiz-server.example", 80), req, Item[].class);

        assertEquals(Arrays.asList("before", "succeed", "end"), r.calls);
        Item item = r.response.data[0];
        assertEquals("小明 & 朋友", item.name);
        assertEquals(3, item.count);
        assertEquals(1400000000000L, item.time);
        // Passing the name as the assertion message shows the actual value when the pattern does
        // not match.
        assertTrue(item.photo, item.photo.matches("[0-9a-f]{8}_\\d+\\.png"));
        assertTrue(item.avatar, item.avatar.endsWith(".jpg"));
        // backend.upload returns the stored bytes, so the multipart body must carry the file
        // unchanged.
        assertArrayEquals(png, backend.upload(item.photo));
        assertTrue(r.response.dataJson, r.response.dataJson.startsWith("[{\"name\":\"小明 & 朋友\""));
        // rawJson is the whole envelope, where result 0 marks success; dataJson is only its data
        // part.
        assertTrue(r.response.rawJson.contains("\"result\":0"));

        // the stored file is served back from the picture host, whatever the query
        HttpURLConnection c = (HttpURLConnection) new URL("http://pic.quizapp.example/" + item.photo + "?width=120")
                .openConnection();
        InputStream in = c.getInputStream();
        byte[] served = new byte[png.length];
        // Expects one read to return all seven bytes of the stored file.
        assertEquals(png.length, in.read(served));
        in.close();
        assertArrayEquals(png, served);
    }

    @Test
    public void failuresAndTokens() {
        ServerInfo server = new ServerInfo("api.app-server.example", 80);
        Request req = echo();
        req.addBizParam("fail", "昵称已被占用");
        Recorder<Item[]> failed = send(server, req, Item[].class);
        assertEquals(Arrays.asList("before", "failure", "end"), failed.calls);
        assertEquals(1, failed.response.result);
        assertEquals("昵称已被占用", failed.response.message);
        assertEquals("昵称已被占用", ShadowToast.getTextOfLatestToast());

        req = echo();
        req.addBizParam("accessToken", "no-such-token");
        Recorder<Item[]> expired = send(server, req, Item[].class);
        assertEquals(Arrays.asList("before", "failure", "end"), expired.calls);
        // An access token the backend does not know comes back as result 2, still through
        // onResponseFailure rather than onRequestError.
        assertEquals(2, expired.response.result);

        State.User user = new State.User();
        user.uid = 7;
        user.accessToken = "token-7";
        // Registering the token makes call.user() find uid 7, so the echo reports that uid.
        backend.state.tokens.put(user.accessToken, user);
        req = echo();
        req.addBizParam("accessToken", "token-7");
        // Asking for Void leaves data null even though the server returned an Item array, while
        // dataJson still holds that array.
        Recorder<Void> known = send(server, req, Void.class);
        assertEquals(Arrays.asList("before", "succeed", "end"), known.calls);
        assertNull(known.response.data);
        assertTrue(known.response.dataJson, known.response.dataJson.contains("\"uid\":7"));
    }

    @Test
    public void refusedConnectionIsAnErrorAndCancelEndsTheRequest() throws Exception {
        // Binding port 0 and closing the socket yields a port that most likely has no listener, so
        // the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Recorder<Item[]> refused = send(new ServerInfo("127.0.0.1", closedPort), echo(), Item[].class);
        assertEquals(Arrays.asList("before", "error", "end"), refused.calls);
        assertEquals(-1, refused.errorCode);
        assertEquals(ctx.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        Recorder<Item[]> cancelled = new Recorder<Item[]>(ctx);
        FinalRequest<Request, Item[]> request = new FinalRequest<Request, Item[]>(ctx, new ServerInfo("api.example", 80));
        request.doRequest(echo(), Item[].class, cancelled);
        // Still running right after doRequest returns, so the request works asynchronously and can
        // be cancelled mid-flight.
        assertTrue(request.isRequestRunning());
        request.cancelRequest();
        Thread.sleep(200);
        TestServer.idleUntil(cancelled.ended());
        // cancelled takes the place of succeed, failure or error, and "end" still follows it.
        assertEquals(Arrays.asList("before", "cancelled", "end"), cancelled.calls);
    }
}
