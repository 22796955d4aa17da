/*
 * Checks RequestBuilder: which fields reach the built Request, how single headers, header maps and
 * bad urls are handled, and that an interceptor can proceed with a request changed through
 * newBuilder(). The interceptor is run by hand against an inline chain that records the request it
 * is given.
 */
package com.bytedance.sdk.component.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class RequestBuilderTest {

    @Test
    public void buildsARequestFromTheBuilderFields() {
        RequestBody body = new RequestBody();
        Object tag = new Object();
        Request request = new RequestBuilder()
                .url("ws://ads.example.com/feed")
                .addHeader("Accept", "text/plain")
                .header("Accept", "application/json")
                .tag(tag)
                .cacheControl(new CacheControlBuilder().noCache().build())
                .post(body)
                .build();

        // A ws scheme comes back as http, and the check below expects wss to come back as https.
        assertEquals("http://ads.example.com/feed", request.getUrl().toString());
        assertEquals("POST", request.getMethod());
        assertSame(body, request.getBody());
        // addHeader and then header under the same name keep both values in order, so header()
        // here adds a value and does not replace the earlier one.
        assertEquals(Arrays.asList("text/plain", "application/json"), request.getHeaders().get("Accept"));
        assertSame(tag, request.getTag());
        assertTrue(request.getCacheControl().noCache);
        assertEquals("https://ads.example.com/", new RequestBuilder().url("wss://ads.example.com/")
                .get().build().getUrl().toString());
    }

    @Test
    public void headersReplaceTheMapAndNullKeepsIt() {
        Headers headers = new HeadersBuilder().add("X-Id", "1").add("X-Id", "2").build();
        // headers() replaces the whole map and drops Old. addHeader then adds "3" after the copied
        // "1" and "2", and headers(null) leaves the map as it is.
        RequestBuilder builder = new RequestBuilder().addHeader("Old", "gone").headers(headers);
        builder.addHeader("X-Id", "3").headers(null);

        assertEquals(Collections.singleton("X-Id"), builder.build().getHeaders().keySet());
        // build() runs twice on one builder with the same headers.
        assertEquals(Arrays.asList("1", "2", "3"), builder.build().getHeaders().get("X-Id"));
        // The Headers object itself still holds only "1" and "2", so the builder works on a copy.
        assertEquals(Arrays.asList("1", "2"), headers.toMultimap().get("X-Id"));
    }

    @Test
    public void badUrlsThrowAndKeepTheEarlierUrl() {
        RequestBuilder builder = new RequestBuilder().url("https://ads.example.com/a");
        // A non-url, an ftp scheme and a url with no host each throw IllegalArgumentException and
        // leave the earlier url in place.
        for (String bad : new String[] {"not a url", "ftp://ads.example.com/", "http://"}) {
            try {
                builder.url(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                assertEquals("https://ads.example.com/a", builder.build().getUrl().toString());
            }
        }
        try {
            // A null url throws NullPointerException instead, and again the earlier url is kept.
            builder.url((String) null);
            fail();
        } catch (NullPointerException expected) {
            assertEquals("https://ads.example.com/a", builder.build().getUrl().toString());
        }
    }

    @Test
    public void anInterceptorProceedsWithARequestChangedThroughNewBuilder() {
        RequestBody body = new RequestBody();
        Request original = new RequestBuilder().url("http://ads.example.com/").addHeader("A", "1")
                .tag("t").post(body).build();
        // The interceptor swaps the url and adds header B on a builder made from the original
        // request.
        Interceptor interceptor = chain -> chain.proceed(chain.request().newBuilder()
                .url("https://ads.example.com/v2").addHeader("B", "2").build());
        Response response = new Response();
        Request[] proceeded = new Request[1];

        Response result = interceptor.intercept(new InterceptorChain() {
            @Override
            public Request request() {
                return original;
            }

            @Override
            public Response proceed(Request request) {
                proceeded[0] = request;
                return response;
            }
        });

        assertSame(response, result);
        // The method, body and tag carry over; the cache control stays null because the original
        // never set one.
        assertEquals("https://ads.example.com/v2", proceeded[0].getUrl().toString());
        assertEquals("POST", proceeded[0].getMethod());
        assertSame(body, proceeded[0].getBody());
        assertEquals("t", proceeded[0].getTag());
        assertNull(proceeded[0].getCacheControl());
        // The new request shares the original's header map, so header B added through newBuilder
        // shows on the original as well.
        assertSame(original.getHeaders(), proceeded[0].getHeaders());
        assertEquals(Arrays.asList("2"), original.getHeaders().get("B"));
    }
}
