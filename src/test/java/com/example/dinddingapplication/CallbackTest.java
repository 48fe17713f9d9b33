/*
 * Checks the failure and conversion paths around OkHttpClientManager. A refused connection and a
 * read timeout must each end in the app's failure toast. A reply that cannot become the callback's
 * type must reach onError. JsonCallback must turn a JSON body into an entity and reject text that
 * is not JSON. Where a test must change the shared client's timeout, it reaches the client by
 * reflection.
 */
package com.example.dinddingapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.example.dinddingapplication.entity.Persons;
import com.example.dinddingapplication.util.JsonCallback;
import com.example.dinddingapplication.util.MyResultCallback;
import com.example.dinddingapplication.util.OkHttpClientManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CallbackTest extends AppTestCase {
    private static final String URL = "http://dd.example/dd/api.php/user/person.do";

    @Test
    public void refusedConnectionToastsInBothCallbacks() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket afterwards leaves that port
        // refusing connections.
        ServerSocket closed = new ServerSocket(0);
        proxyTo(closed);
        closed.close();
        // okhttp falls back from a refused proxy to a direct connection, so the host is a closed port too
        String url = "http://127.0.0.1:" + closed.getLocalPort() + "/dd/api.php/user/person.do";
        OkHttpClientManager.postAsyn(url, new HashMap<String, String>(), new MyResultCallback<String>(app) {
            @Override
            public void onResponse(String response) {
            }
        });
        waitFor(() -> "链接失败,请检查网络!".equals(toast()));
        // Clearing the toast record makes the second wait depend only on the second callback.
        ShadowToast.reset();
        OkHttpClientManager.postAsyn(url, new HashMap<String, String>(),
                new com.example.dinddingapplication.unionpay.MyResultCallback<String>(app) {
                    @Override
                    public void onResponse(String response) {
                    }
                });
        waitFor(() -> "链接失败,请检查网络!".equals(toast()));
    }

    @Test
    public void timeOutToasts() throws Exception {
        Field f = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(null);
        // The socket is bound but nothing reads from or answers it, so the request sits until the
        // 300 ms read timeout fires.
        try (ServerSocket silent = new ServerSocket(0)) {
            proxyTo(silent);
            client.setReadTimeout(300, TimeUnit.MILLISECONDS);
            OkHttpClientManager.postAsyn(URL, new HashMap<String, String>(), new MyResultCallback<String>(app) {
                @Override
                public void onResponse(String response) {
                }
            });
            waitFor(() -> "链接超时!".equals(toast()));
        } finally {
            // The client is static and shared by every test, so the timeout is set back to 10 s
            // whatever the outcome.
            client.setReadTimeout(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void nonJsonBodyReachesOnErrorAndJsonCallbackConverts() throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        // The reply to this image path is expected to fail conversion to Persons, so the exception
        // goes to onError instead of onResponse.
        OkHttpClientManager.getAsyn("http://img.example/img/a.png", new MyResultCallback<Persons>(app) {
            @Override
            public void onError(Request request, Exception e) {
                got.set(e);
            }

            @Override
            public void onResponse(Persons response) {
                got.set(response);
            }
        });
        waitFor(() -> got.get() instanceof Exception);

        // The empty braces create an anonymous subclass; the entity class is also passed
        // explicitly.
        JsonCallback<Persons> json = new JsonCallback<Persons>(Persons.class) {
        };
        assertEquals("张三", json.convertSuccess(response("{\"retcode\":\"000000\",\"data\":{\"username\":\"张三\"}}"))
                .getData().getUsername());
        try {
            json.convertSuccess(response("not json"));
            fail("a body that is not JSON converted");
        } catch (JSONException expected) {
        }
    }

    /**
     * Wraps the given text in a 200 reply with a JSON media type; okhttp3's Response builder needs
     * the request, protocol, code and message set before build.
     */
    private static Response response(String body) {
        return new Response.Builder().request(new okhttp3.Request.Builder().url("http://dd.example/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }
}
